// Plain stand-in for the game's class_310 (MinecraftClient): the running client and its world.
package net.minecraft;

public class class_310 {
	private static class_310 instance;

	public class_638 field_1687 = new class_638();

	public class_310() {
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}
}
