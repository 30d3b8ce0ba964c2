package shcm.shsupercm.fabric.citresewn.defaults.cit.types;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_7923;

import shcm.shsupercm.fabric.citresewn.CITResewn;
import shcm.shsupercm.fabric.citresewn.cit.CIT;
import shcm.shsupercm.fabric.citresewn.cit.CITCondition;
import shcm.shsupercm.fabric.citresewn.cit.CITContext;
import shcm.shsupercm.fabric.citresewn.cit.CITType;
import shcm.shsupercm.fabric.citresewn.defaults.cit.CITCmdIndex;
import shcm.shsupercm.fabric.citresewn.defaults.cit.conditions.ConditionComponents;

/** Item CITs: the model a matching stack renders with. */
public class TypeItem extends CITType {
	public static final Container CONTAINER = new Container();

	public class_1087 bakedModel;

	/** The loaded item CITs, each item's set in load order, and the index that selects from them. */
	public static class Container {
		/**
		 * Any key outside this set makes the file fail to load, so a misspelt or unsupported
		 * option drops the whole CIT instead of being ignored.
		 */
		private static final Set<String> KEYS = Set.of("type", "items", "model", "components.custom_model_data");

		public Set<CIT<TypeItem>> loaded = new LinkedHashSet<>();
		public Map<class_1792, Set<CIT<TypeItem>>> loadedTyped = new HashMap<>();
		public final CITCmdIndex<TypeItem> item = new CITCmdIndex<>("item");

		public boolean active() {
			return !loaded.isEmpty();
		}

		/** The first CIT of the stack's item that passes; index 0, the only one asked for, is that first match. */
		public CIT<TypeItem> getCIT(CITContext context, int index) {
			class_1792 stackItem = context.stack.method_7909();
			Set<CIT<TypeItem>> set = loadedTyped.get(stackItem);
			// An item with no CITs gives null without consulting the index.
			return set == null ? null : item.select(context, stackItem, set);
		}

		/** Loads every {@code cit/**.properties} file as one item CIT; a broken file is skipped with a warning. */
		public void reload(class_3300 manager) {
			// Cleared first, so until build runs, select answers by a full scan rather than from
			// an index built over the previous resources.
			item.clear();
			Set<CIT<TypeItem>> loaded = new LinkedHashSet<>();
			Map<class_1792, Set<CIT<TypeItem>>> loadedTyped = new HashMap<>();
			// Identifiers arrive in the manager's order, so loaded and each item's set keep it,
			// and an earlier file wins when several CITs match.
			manager.method_14488("cit", id -> id.method_12832().endsWith(".properties")).forEach((id, resource) -> {
				try {
					List<class_1792> items = new ArrayList<>();
					// load fills items as it parses, but nothing is recorded until it returns, so
					// a file that fails halfway adds nothing.
					CIT<TypeItem> cit = load(manager, id, resource, items);
					loaded.add(cit);
					for (class_1792 citItem : items)
						loadedTyped.computeIfAbsent(citItem, k -> new LinkedHashSet<>()).add(cit);
				} catch (Exception e) {
					// Every exception is caught, IO failures included, so the reload goes on with
					// the next file.
					CITResewn.LOG.warn("[citresewn] Skipped " + id + " from " + resource.method_14480() + ": " + e.getMessage());
				}
			});
			// The fields are assigned only after every file is read, and the index is built from
			// the same map that getCIT reads.
			this.loaded = loaded;
			this.loadedTyped = loadedTyped;
			item.build(loadedTyped);
		}

		private static CIT<TypeItem> load(class_3300 manager, class_2960 id, class_3298 resource, List<class_1792> items) throws Exception {
			Properties properties = new Properties();
			try (InputStream in = resource.method_14482()) {
				properties.load(in);
			}
			for (String key : properties.stringPropertyNames())
				if (!KEYS.contains(key))
					throw new IllegalArgumentException("unknown key " + key);
			// A missing type defaults to item; any other value rejects the file.
			if (!properties.getProperty("type", "item").equals("item"))
				throw new IllegalArgumentException("unknown type " + properties.getProperty("type"));

			String itemNames = properties.getProperty("items", "").trim();
			if (itemNames.isEmpty())
				throw new IllegalArgumentException("no items");
			// Names are split on whitespace, and a bare name falls in the minecraft namespace, so
			// stick and minecraft:stick name the same item; every name must be registered.
			for (String name : itemNames.split("\\s+")) {
				class_1792 found = class_7923.field_41178.method_10223(class_2960.method_60654(name));
				if (found == null)
					throw new IllegalArgumentException("unknown item " + name);
				items.add(found);
			}

			String model = properties.getProperty("model", "").trim();
			if (model.isEmpty())
				throw new IllegalArgumentException("no model");
			String path = id.method_12832();
			// Resolved beside the properties file: for minecraft:cit/keyed.properties with
			// model=model, the path up to its last slash is cit/, giving minecraft:cit/model.json.
			class_2960 modelId = class_2960.method_60655(id.method_12836(), path.substring(0, path.lastIndexOf('/') + 1) + model + ".json");
			// Only the JSON's existence is checked here; the model itself is fetched below by
			// identifier.
			if (manager.method_14486(modelId).isEmpty())
				throw new IllegalArgumentException("model " + modelId + " does not exist");

			String cmd = properties.getProperty("components.custom_model_data");
			// Without the key the CIT has no conditions and matches every stack of its items.
			CITCondition[] conditions = new CITCondition[0];
			if (cmd != null) {
				try {
					// Surrounding whitespace is allowed; non-digits or a value outside int range
					// throw NumberFormatException, rethrown with the key named.
					conditions = new CITCondition[] { new ConditionComponents(Integer.parseInt(cmd.trim())) };
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("components.custom_model_data is not an integer: " + cmd);
				}
			}

			TypeItem type = new TypeItem();
			// Fetched with the inventory variant, for example minecraft:cit/model.json#inventory.
			type.bakedModel = class_310.method_1551().method_1554().method_4742(new class_1091(modelId, "inventory"));
			return new CIT<>(id, resource.method_14480(), type, conditions);
		}
	}
}
