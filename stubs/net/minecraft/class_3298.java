// Plain stand-in for the game's class_3298 (Resource): a file of a resource pack folder.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class class_3298 {
	private final String packName;
	private final Path file;

	public class_3298(String packName, Path file) {
		this.packName = packName;
		this.file = file;
	}

	public InputStream method_14482() throws IOException {
		return Files.newInputStream(file);
	}

	public String method_14480() {
		return packName;
	}
}
