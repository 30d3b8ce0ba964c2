// Plain stand-in for the game's class_3300 (ResourceManager).
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public interface class_3300 {
	/** The resources under {@code startingPath} whose identifiers pass the predicate, in identifier order. */
	Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate);

	Optional<class_3298> method_14486(class_2960 id);
}
