package shcm.shsupercm.fabric.citresewn;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3304;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

/** Plays the game's part around the mod: registers items, starts the client and the mod, and reloads a pack. */
public final class Example {
	private Example() { }

	/** Registers the items, starts the client, starts the mod as Fabric would and runs the start-up reload over the pack. */
	public static void start(Path pack, List<String> items) throws IOException {
		for (String item : items)
			class_7923.field_41178.register(class_2960.method_60654(item), new class_1792());
		new class_310();
		new CITResewn().onInitializeClient();
		reload(pack);
	}

	/** The game's resource reload over the pack. */
	public static void reload(Path pack) throws IOException {
		((class_3304) class_310.method_1551().method_1478()).reload(List.of(pack));
	}

	/** A stack written {@code item} or {@code item:cmd}. */
	public static class_1799 stack(String spec) {
		String[] parts = spec.split(":");
		class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(parts[0])));
		if (parts.length > 1)
			stack.method_57379(class_9334.field_49637, new class_9280(Integer.parseInt(parts[1])));
		return stack;
	}
}
