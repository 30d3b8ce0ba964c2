/*
 * Checks, through Example.render, which model the icon handler gives a CMD 5 sword from the test
 * pack in each transformation mode. The companion sword_gui model is expected in the GUI, on the
 * ground and in item frames. First-person hand, an empty stack, a sword without CMD and an item
 * with no CIT all keep the item's own model.
 */
package shcm.shsupercm.fabric.citresewn.defaults.mixin.types.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1799;
import net.minecraft.class_811;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import shcm.shsupercm.fabric.citresewn.Example;

class GuiIconItemRendererMixinTest {
	@Test
	void rendersTheCompanionModelInTheGuiOnGroundAndInFramesOnly() throws Exception {
		Example.start(Path.of("src/test/resources/pack"), List.of("diamond_sword", "stick"));
		class_1799 sword = Example.stack("diamond_sword:5");
		for (class_811 mode : List.of(class_811.field_4317, class_811.field_4318, class_811.field_4319))
			assertEquals("minecraft:cit/sword_gui.json#inventory", Example.render(sword, mode).toString());

		assertEquals("minecraft:diamond_sword#inventory", Example.render(sword, class_811.field_4322).toString());
		// Count 0 makes the stack empty although item and CMD still match.
		class_1799 empty = new class_1799(sword.method_7909(), 0);
		empty.method_57379(class_9334.field_49637, new class_9280(5));
		assertEquals("minecraft:diamond_sword#inventory", Example.render(empty, class_811.field_4317).toString());
		assertEquals("minecraft:diamond_sword#inventory", Example.render(Example.stack("diamond_sword"), class_811.field_4317).toString());
		assertEquals("minecraft:stick#inventory", Example.render(Example.stack("stick"), class_811.field_4317).toString());
	}
}
