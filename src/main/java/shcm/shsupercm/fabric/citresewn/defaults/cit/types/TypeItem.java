package shcm.shsupercm.fabric.citresewn.defaults.cit.types;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1087;
import net.minecraft.class_1792;

import shcm.shsupercm.fabric.citresewn.cit.CIT;
import shcm.shsupercm.fabric.citresewn.cit.CITContext;
import shcm.shsupercm.fabric.citresewn.cit.CITType;
import shcm.shsupercm.fabric.citresewn.defaults.cit.CITCmdIndex;

/** Item CITs: the model a matching stack renders with. */
public class TypeItem extends CITType {
	public static final Container CONTAINER = new Container();

	public class_1087 bakedModel;

	/** The loaded item CITs, each item's set in load order, and the index that selects from them. */
	public static class Container {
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
			return set == null ? null : item.select(context, stackItem, set);
		}
	}
}
