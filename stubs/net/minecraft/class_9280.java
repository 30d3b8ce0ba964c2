// Plain stand-in for the game's class_9280 (CustomModelData).
package net.minecraft;

public record class_9280(int comp_2382) {
}
