/*
 * Matches a stack whose CustomModelData component equals one fixed integer, and also hands that
 * integer back boxed through votive$exactCustomModelData.
 */
package shcm.shsupercm.fabric.citresewn.defaults.cit.conditions;

import net.minecraft.class_9280;
import net.minecraft.class_9334;

import shcm.shsupercm.fabric.citresewn.cit.CITCondition;
import shcm.shsupercm.fabric.citresewn.cit.CITContext;

/** {@code components.custom_model_data=<integer>}: the stack carries CustomModelData with that value. */
public class ConditionComponents extends CITCondition {
	private final int customModelData;

	public ConditionComponents(int customModelData) {
		this.customModelData = customModelData;
	}

	@Override
	public boolean test(CITContext context) {
		class_9280 cmd = context.stack.method_57353().method_57829(class_9334.field_49637);
		// A stack without the component never matches, even when the required value is 0.
		return cmd != null && cmd.comp_2382() == customModelData;
	}

	/** The exact CustomModelData value this condition requires. */
	public Integer votive$exactCustomModelData() {
		return customModelData;
	}
}
