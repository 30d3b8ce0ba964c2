// Plain stand-in for the game's class_3518 (JsonHelper).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class class_3518 {
	public static float method_15259(JsonObject object, String name) {
		JsonElement element = object.get(name);
		if (element == null)
			throw new JsonSyntaxException("Missing " + name + ", expected a float");
		if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber())
			throw new JsonSyntaxException("Expected " + name + " to be a float, was " + element);
		return element.getAsFloat();
	}
}
