// Plain stand-in for the game's class_7922 (DefaultedRegistry): the entries the game registered, by identifier.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_7922<T> {
	private final Map<T, class_2960> ids = new HashMap<>();
	private final Map<class_2960, T> entries = new HashMap<>();

	/** How the game registers an entry. */
	public T register(class_2960 id, T entry) {
		ids.put(entry, id);
		entries.put(id, entry);
		return entry;
	}

	public class_2960 method_10221(T entry) {
		return ids.get(entry);
	}

	/** The entry, or null when none is registered under the identifier. */
	public T method_10223(class_2960 id) {
		// An unknown identifier gives null here. The game's DefaultedRegistry gives its default
		// entry instead.
		return entries.get(id);
	}
}
