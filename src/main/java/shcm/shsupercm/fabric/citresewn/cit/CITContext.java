package shcm.shsupercm.fabric.citresewn.cit;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

/** What a CIT is selected for: the stack, and the world and entity it is seen in, when there are any. */
public class CITContext {
	public final class_1799 stack;
	/**
	 * world and entity may be null; the tests build every context with null for both.
	 */
	public final class_1937 world;
	public final class_1309 entity;

	public CITContext(class_1799 stack, class_1937 world, class_1309 entity) {
		this.stack = stack;
		this.world = world;
		this.entity = entity;
	}
}
