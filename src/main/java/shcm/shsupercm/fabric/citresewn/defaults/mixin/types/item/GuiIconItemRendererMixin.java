/*
 * At the start of the item render method, swaps the incoming model argument for the baked model of
 * the stack's CIT's _gui companion. The CIT is resolved against the current client world, and
 * GuiIconIndex supplies the companion; whenever either is missing, the original model is returned.
 */
package shcm.shsupercm.fabric.citresewn.defaults.mixin.types.item;

import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import shcm.shsupercm.fabric.citresewn.cit.CIT;
import shcm.shsupercm.fabric.citresewn.cit.CITContext;
import shcm.shsupercm.fabric.citresewn.defaults.cit.types.TypeItem;
import shcm.shsupercm.fabric.citresewn.defaults.common.GuiIconIndex;

@Mixin(class_918.class)
public class GuiIconItemRendererMixin {
	@ModifyVariable(
		method = "renderItem(Lnet/minecraft/item/ItemStack;Lnet/minecraft/client/render/model/json/ModelTransformationMode;ZLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;IILnet/minecraft/client/render/model/BakedModel;)V",
		at = @At("HEAD"), argsOnly = true
	)
	private class_1087 citresewn$votiveGuiIcon(class_1087 model, class_1799 stack, class_811 renderMode) {
		// Only these three render modes qualify; any other mode renders with the unchanged model.
		if (
			renderMode != class_811.field_4317 &&
			renderMode != class_811.field_4318 &&
			renderMode != class_811.field_4319
		) return model;

		// GuiIconIndex.any() returns early when no companions exist, so the CIT lookup below is
		// skipped.
		if (!TypeItem.CONTAINER.active() || stack == null || stack.method_7960() || !GuiIconIndex.any()) return model;

		// Any exception during lookup returns the original model, so rendering still proceeds.
		try {
			CIT<TypeItem> cit = TypeItem.CONTAINER.getCIT(new CITContext(stack, class_310.method_1551().field_1687, null), 0);
			if (cit == null) return model;

			class_1087 icon = GuiIconIndex.iconFor(cit);
			return icon != null ? icon : model;
		} catch (Throwable t) {
			return model;
		}
	}
}
