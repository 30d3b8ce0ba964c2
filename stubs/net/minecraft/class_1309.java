// Plain stand-in for the game's class_1309 (LivingEntity).
package net.minecraft;

public abstract class class_1309 {
}
