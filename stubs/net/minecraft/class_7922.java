// Plain stand-in for the game's class_7922 (DefaultedRegistry): the entries the game registered, by identifier.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_7922<T> {
	private final Map<T, class_2960> ids = new HashMap<>();

	public class_2960 method_10221(T entry) {
		return ids.get(entry);
	}
}
