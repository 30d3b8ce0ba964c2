package shcm.shsupercm.fabric.citresewn.defaults.common;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1087;
import net.minecraft.class_2960;

import shcm.shsupercm.fabric.citresewn.cit.CIT;
import shcm.shsupercm.fabric.citresewn.defaults.cit.types.TypeItem;

/** Lazily-built mapping from a CIT to its companion {@code *_gui} CIT, whose model is used as its GUI icon. */
public final class GuiIconIndex {
	private GuiIconIndex() { }

	// identity-keyed
	private static Map<CIT<TypeItem>, CIT<TypeItem>> pairs = new IdentityHashMap<>();
	private static Set<CIT<TypeItem>> builtFor = null;
	private static int builtSize = -1;

	private static void ensure() {
		Set<CIT<TypeItem>> loaded = TypeItem.CONTAINER.loaded;
		// Cache key is the loaded set's identity plus its size, so a new set or one that grew or
		// shrank triggers a rebuild.
		if (builtFor == loaded && builtSize == loaded.size()) return;

		Map<class_2960, CIT<TypeItem>> byId = new HashMap<>();
		for (CIT<TypeItem> cit : loaded) byId.put(cit.propertiesIdentifier, cit);

		Map<CIT<TypeItem>, CIT<TypeItem>> out = new IdentityHashMap<>();
		for (CIT<TypeItem> cit : loaded) {
			String path = cit.propertiesIdentifier.method_12832();
			// Companions themselves are skipped, so a _gui CIT never gets paired with a _gui_gui
			// one.
			if (!path.endsWith(".properties") || path.endsWith("_gui.properties")) continue;
			// Example: namespace a, path cit/sword.properties pairs with cit/sword_gui.properties
			// in the same namespace.
			class_2960 gui = class_2960.method_60655(
					cit.propertiesIdentifier.method_12836(),
					path.substring(0, path.length() - ".properties".length()) + "_gui.properties");
			CIT<TypeItem> icon = byId.get(gui);
			if (icon != null) out.put(cit, icon);
		}
		// A fresh map is swapped in whole rather than mutated, and the cache key is set only after
		// it is built.
		pairs = out;
		builtFor = loaded;
		builtSize = loaded.size();
	}

	/** Fast early-exit check; the index is cached and rebuilt only when the loaded CIT set changes. */
	public static boolean any() {
		ensure();
		return !pairs.isEmpty();
	}

	/** the baked model to render {@code cit} in GUI context, or null if it has no {@code _gui} companion. */
	public static class_1087 iconFor(CIT<TypeItem> cit) {
		ensure();
		CIT<TypeItem> icon = pairs.get(cit);
		return icon == null ? null : icon.type.bakedModel;
	}
}
