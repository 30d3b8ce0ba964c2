// Plain stand-in for the game's class_1092 (BakedModelManager): one model per identifier, printing it; it bakes nothing.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1092 {
	private final Map<class_1091, class_1087> models = new HashMap<>();

	public class_1087 method_4742(class_1091 id) {
		// An unknown identifier gets a new model here, where the game's BakedModelManager returns
		// its missing model.
		return models.computeIfAbsent(id, key -> new class_1087() {
			@Override
			public String toString() {
				return key.toString();
			}
		});
	}
}
