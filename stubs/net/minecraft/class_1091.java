// Plain stand-in for the game's class_1091 (ModelIdentifier): a model identifier and its variant.
package net.minecraft;

public record class_1091(class_2960 id, String variant) {
	@Override
	public String toString() {
		return id + "#" + variant;
	}
}
