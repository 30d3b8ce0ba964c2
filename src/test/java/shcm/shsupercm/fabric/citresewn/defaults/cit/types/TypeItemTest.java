/*
 * Runs a full start through Example over a temporary pack, then checks which properties files
 * became CITs and what the container selects for a few stacks. keyed.properties and
 * plain.properties are valid. Each broken_* file breaks one load rule and sorts before them, so a
 * wrongly accepted one would take over selection. A second reload after deleting a file checks
 * that the container replaces its contents rather than adding to them.
 */
package shcm.shsupercm.fabric.citresewn.defaults.cit.types;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shcm.shsupercm.fabric.citresewn.Example;
import shcm.shsupercm.fabric.citresewn.cit.CIT;
import shcm.shsupercm.fabric.citresewn.cit.CITContext;

class TypeItemTest {
	@TempDir
	Path pack;

	private void write(String name, String text) throws IOException {
		// Files go under the minecraft namespace, so identifiers read minecraft:cit/<name>.
		Path file = pack.resolve("assets/minecraft/cit/" + name);
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	private static List<String> loaded() {
		return TypeItem.CONTAINER.loaded.stream().map(cit -> cit.propertiesIdentifier.toString()).toList();
	}

	private static CIT<TypeItem> selected(String stack) {
		return TypeItem.CONTAINER.getCIT(new CITContext(Example.stack(stack), null, null), 0);
	}

	@Test
	void loadsThePackCitsAtStartAndOnEveryReload() throws IOException {
		// The model JSON is never parsed; load only checks that it exists.
		write("model.json", "{}");
		write("keyed.properties", "items=diamond_sword\ncomponents.custom_model_data=5\nmodel=model");
		write("plain.properties", "items=minecraft:diamond_sword stick\nmodel=model");
		// listed first, so each would be selected if it were loaded
		write("broken_key.properties", "items=diamond_sword\nmodel=model\nnbt.display.Name=x");
		write("broken_type.properties", "type=armor\nitems=diamond_sword\nmodel=model");
		write("broken_item.properties", "items=diamond_sword no_such_item\nmodel=model");
		write("broken_model.properties", "items=diamond_sword\nmodel=missing");
		write("broken_cmd.properties", "items=diamond_sword\nmodel=model\ncomponents.custom_model_data=five");
		write("broken_no_items.properties", "model=model");
		write("broken_no_model.properties", "items=diamond_sword");
		Example.start(pack, List.of("diamond_sword", "stick"));

		// Only the two valid files, in identifier order.
		assertEquals(List.of("minecraft:cit/keyed.properties", "minecraft:cit/plain.properties"), loaded());
		CIT<TypeItem> keyed = selected("diamond_sword:5");
		assertEquals("minecraft:cit/keyed.properties", keyed.propertiesIdentifier.toString());
		// The pack name is the temp folder's name, as the resource manager records it.
		assertEquals(pack.getFileName().toString(), keyed.packName);
		assertEquals("minecraft:cit/model.json#inventory", keyed.type.bakedModel.toString());
		assertEquals("minecraft:cit/plain.properties", selected("diamond_sword").propertiesIdentifier.toString());
		// plain.properties has no CMD condition, so it also applies to a stick carrying CMD 5.
		assertEquals("minecraft:cit/plain.properties", selected("stick:5").propertiesIdentifier.toString());

		Files.delete(pack.resolve("assets/minecraft/cit/keyed.properties"));
		Example.reload(pack);
		assertEquals(List.of("minecraft:cit/plain.properties"), loaded());
		// With keyed gone, the CMD 5 sword falls through to plain.
		assertEquals("minecraft:cit/plain.properties", selected("diamond_sword:5").propertiesIdentifier.toString());
	}
}
