/*
 * Overwrites the model element deserializer's angle reader so the rotation angle is simply the
 * JSON object's "angle" member, read as a float through class_3518.method_15259.
 */
package shcm.shsupercm.fabric.citresewn.defaults.mixin.types.item;

import com.google.gson.JsonObject;

import net.minecraft.class_3518;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(targets = "net.minecraft.client.render.model.json.ModelElement$Deserializer")
public abstract class ModelElementDeserializerMixin {
    /**
     * Reads the rotation angle as-is, without any further validation.
     */
    @Overwrite
    private float method_3403(JsonObject object) {
        return class_3518.method_15259(object, "angle");
    }
}
