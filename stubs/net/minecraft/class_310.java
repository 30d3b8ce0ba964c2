// Plain stand-in for the game's class_310 (MinecraftClient): the running client, its world, resource and model managers.
package net.minecraft;

public class class_310 {
	private static class_310 instance;

	/**
	 * Never null here, while the game's client has no world until one is joined.
	 */
	public class_638 field_1687 = new class_638();
	private final class_3304 resourceManager = new class_3304();
	private final class_1092 bakedModelManager = new class_1092();

	public class_310() {
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_3300 method_1478() {
		return resourceManager;
	}

	public class_1092 method_1554() {
		return bakedModelManager;
	}
}
