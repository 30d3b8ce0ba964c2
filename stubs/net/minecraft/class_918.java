// Plain stand-in for the game's class_918 (ItemRenderer).
package net.minecraft;

public class class_918 {
}
