package shcm.shsupercm.fabric.citresewn;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3304;
import net.minecraft.class_7923;
import net.minecraft.class_811;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import shcm.shsupercm.fabric.citresewn.defaults.mixin.types.item.GuiIconItemRendererMixin;
import shcm.shsupercm.fabric.citresewn.defaults.mixin.types.item.ModelElementDeserializerMixin;

/**
 * Plays the game's part around the mod: registers items, starts the client and the mod, reloads a pack, and calls the
 * two mixins' handlers where the game's code would. No mixin weaver runs here, so they are called by reflection.
 * <p>
 * Arguments: a resource pack folder, then stacks written {@code item} or {@code item:cmd}.
 */
public final class Example {
	private Example() { }

	public static void main(String[] args) throws Exception {
		// args[0] is the pack folder; every later argument is a stack, such as diamond_sword:5.
		List<String> stacks = Arrays.asList(args).subList(1, args.length);
		// Only the part before the first colon is registered, so diamond_sword:5 registers
		// diamond_sword.
		start(Path.of(args[0]), stacks.stream().map(spec -> spec.split(":")[0]).toList());

		for (String spec : stacks) {
			class_1799 stack = stack(spec);
			// The same stack is rendered once in GUI mode and once in the first-person right-hand
			// mode.
			System.out.println(spec + ": GUI renders " + render(stack, class_811.field_4317)
					+ ", hand renders " + render(stack, class_811.field_4322));
		}

		// Every .json under cit is scanned. A model without elements, or an element without
		// rotation, prints nothing.
		for (Map.Entry<class_2960, class_3298> model : class_310.method_1551().method_1478()
				.method_14488("cit", id -> id.method_12832().endsWith(".json")).entrySet()) {
			JsonElement elements;
			try (Reader in = new InputStreamReader(model.getValue().method_14482(), StandardCharsets.UTF_8)) {
				elements = JsonParser.parseReader(in).getAsJsonObject().get("elements");
			}
			if (elements == null)
				continue;
			for (JsonElement element : elements.getAsJsonArray()) {
				JsonObject rotation = element.getAsJsonObject().getAsJsonObject("rotation");
				if (rotation == null)
					continue;
				// A bad angle prints its exception, and the scan goes on with the next element.
				try {
					System.out.println(model.getKey() + ": rotation angle " + angle(rotation));
				} catch (RuntimeException e) {
					System.out.println(model.getKey() + ": " + e);
				}
			}
		}
	}

	/** Registers the items, starts the client, starts the mod as Fabric would and runs the start-up reload over the pack. */
	public static void start(Path pack, List<String> items) throws IOException {
		// Items are registered before the reload, because loading a CIT looks its item names up in
		// the registry.
		for (String item : items)
			class_7923.field_41178.register(class_2960.method_60654(item), new class_1792());
		// The constructor sets the instance that method_1551 returns. onInitializeClient needs it,
		// so this must come first.
		new class_310();
		// This only registers the reloader; CITs load when reload runs on the next line.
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
		// Without a colon the stack has no CustomModelData. With one, a non-integer throws
		// NumberFormatException.
		if (parts.length > 1)
			stack.method_57379(class_9334.field_49637, new class_9280(Integer.parseInt(parts[1])));
		return stack;
	}

	/** The model ItemRenderer.renderItem renders after the icon mixin's handler ran at its head, the item's own model coming in. */
	public static class_1087 render(class_1799 stack, class_811 mode) throws ReflectiveOperationException {
		// The item's own model, looked up as item identifier plus the inventory variant, is passed
		// in as the model the handler may replace.
		class_1087 own = class_310.method_1551().method_1554()
				.method_4742(new class_1091(class_7923.field_41178.method_10221(stack.method_7909()), "inventory"));
		return (class_1087) invoke(GuiIconItemRendererMixin.class, new GuiIconItemRendererMixin(), "citresewn$votiveGuiIcon",
				new Class<?>[] { class_1087.class, class_1799.class, class_811.class }, own, stack, mode);
	}

	/** A model element's rotation angle, read as the game's model loader does through the deserializer mixin. */
	public static float angle(JsonObject rotation) throws ReflectiveOperationException {
		return (float) invoke(ModelElementDeserializerMixin.class, new ModelElementDeserializerMixin() { }, "method_3403",
				new Class<?>[] { JsonObject.class }, rotation);
	}

	/** Calls a private handler as the weaver would have woven it; what it throws comes back as it is. */
	private static Object invoke(Class<?> owner, Object target, String name, Class<?>[] types, Object... args) throws ReflectiveOperationException {
		// getDeclaredMethod finds only methods declared on owner itself, not inherited ones.
		Method method = owner.getDeclaredMethod(name, types);
		method.setAccessible(true);
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Unchecked exceptions are unwrapped so callers see the handler's own type, such as
			// JsonSyntaxException. Checked ones stay wrapped.
			if (e.getCause() instanceof RuntimeException cause)
				throw cause;
			throw e;
		}
	}
}
