// Plain stand-in for the game's class_3304 (ReloadableResourceManagerImpl) over resource pack folders.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_3304 implements class_3300 {
	private final List<class_4013> reloaders = new ArrayList<>();
	private final Map<class_2960, class_3298> resources = new TreeMap<>(Comparator.comparing(class_2960::toString));

	public void method_14477(class_4013 reloader) {
		reloaders.add(reloader);
	}

	/** The game's (re)load: reads the packs' assets in order, a later pack's file replacing an earlier one's, then runs each reloader. */
	public void reload(List<Path> packFolders) throws IOException {
		resources.clear();
		for (Path pack : packFolders) {
			Path assets = pack.resolve("assets");
			try (Stream<Path> files = Files.walk(assets)) {
				files.filter(Files::isRegularFile).map(assets::relativize).filter(file -> file.getNameCount() > 1).forEach(file -> {
					String path = file.subpath(1, file.getNameCount()).toString().replace('\\', '/');
					resources.put(class_2960.method_60655(file.getName(0).toString(), path),
							new class_3298(pack.getFileName().toString(), assets.resolve(file)));
				});
			}
		}
		// Reloaders run here at once on the calling thread, unlike the game, whose reload is
		// scheduled on executors and completes later.
		for (class_4013 reloader : reloaders)
			reloader.method_14491(this);
	}

	@Override
	public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
		Map<class_2960, class_3298> found = new LinkedHashMap<>();
		resources.forEach((id, resource) -> {
			if (id.method_12832().startsWith(startingPath + "/") && allowedPathPredicate.test(id))
				found.put(id, resource);
		});
		return found;
	}

	@Override
	public Optional<class_3298> method_14486(class_2960 id) {
		return Optional.ofNullable(resources.get(id));
	}
}
