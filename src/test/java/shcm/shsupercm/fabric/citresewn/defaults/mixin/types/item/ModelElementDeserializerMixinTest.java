/*
 * Checks that the rotation handler returns the angle given, 30 here, and that a rotation object
 * without an angle throws JsonSyntaxException.
 */
package shcm.shsupercm.fabric.citresewn.defaults.mixin.types.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import shcm.shsupercm.fabric.citresewn.Example;

class ModelElementDeserializerMixinTest {
	@Test
	void readsAnyAngleAndFailsWithoutOne() throws Exception {
		assertEquals(30f, Example.angle(JsonParser.parseString("{\"axis\": \"z\", \"angle\": 30}").getAsJsonObject()));
		assertThrows(JsonSyntaxException.class, () -> Example.angle(JsonParser.parseString("{\"axis\": \"z\"}").getAsJsonObject()));
	}
}
