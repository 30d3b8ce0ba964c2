// Plain stand-in for the game's class_1937 (World).
package net.minecraft;

public abstract class class_1937 {
}
