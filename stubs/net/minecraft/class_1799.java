// Plain stand-in for the game's class_1799 (ItemStack): an item, a count and components.
package net.minecraft;

public class class_1799 {
	private final class_1792 item;
	private final int count;
	private final class_9323 components = new class_9323();

	public class_1799(class_1792 item) {
		this(item, 1);
	}

	public class_1799(class_1792 item, int count) {
		this.item = item;
		this.count = count;
	}

	public class_1792 method_7909() {
		return item;
	}

	public boolean method_7960() {
		return item == null || count <= 0;
	}

	/**
	 * Holds only components set on this stack; the game's ItemStack also reports its item's
	 * defaults.
	 */
	public class_9323 method_57353() {
		return components;
	}

	@SuppressWarnings("unchecked")
	public <T> T method_57379(class_9331<? super T> type, T value) {
		return (T) components.values.put(type, value);
	}
}
