/*
 * Checks CITCmdIndex.select against CITCmdIndex.fullScan over sets mixing CITs keyed on
 * CustomModelData with unkeyed and never-matching ones. Every lookup goes through select, which
 * asserts that index and full scan agree before the expected CIT is checked, so each case tests
 * both. The cases cover first-match order, stacks without the component, sets the index was not
 * built for, a set changed after build and a cleared index.
 */
package shcm.shsupercm.fabric.citresewn.defaults.cit;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import shcm.shsupercm.fabric.citresewn.cit.CIT;
import shcm.shsupercm.fabric.citresewn.cit.CITCondition;
import shcm.shsupercm.fabric.citresewn.cit.CITContext;
import shcm.shsupercm.fabric.citresewn.defaults.cit.conditions.ConditionComponents;
import shcm.shsupercm.fabric.citresewn.defaults.cit.types.TypeItem;

class CITCmdIndexTest {
	private final class_1792 sword = new class_1792();
	private final class_1792 stick = new class_1792();

	/**
	 * The type carries no model; only CIT identity matters to these tests.
	 */
	private static CIT<TypeItem> cit(String name, CITCondition... conditions) {
		return new CIT<>(class_2960.method_60655("test", "cit/" + name + ".properties"), "test", new TypeItem(), conditions);
	}

	private static CIT<TypeItem> keyed(String name, int cmd) {
		return cit(name, new ConditionComponents(cmd));
	}

	/**
	 * Never matches, so a correct selection passes over it to later CITs in the set.
	 */
	private static CIT<TypeItem> failing(String name) {
		return cit(name, new CITCondition() {
			@Override
			public boolean test(CITContext context) {
				return false;
			}
		});
	}

	private static CITContext context(class_1792 item, Integer cmd) {
		class_1799 stack = new class_1799(item);
		if (cmd != null)
			stack.method_57379(class_9334.field_49637, new class_9280(cmd));
		// No world or entity, as the conditions used here read only the stack.
		return new CITContext(stack, null, null);
	}

	private static Set<CIT<TypeItem>> set(List<CIT<TypeItem>> cits) {
		return new LinkedHashSet<>(cits);
	}

	private static CIT<TypeItem> select(CITCmdIndex<TypeItem> index, CITContext context, Set<CIT<TypeItem>> set) {
		CIT<TypeItem> selected = index.select(context, context.stack.method_7909(), set);
		// assertSame, because CIT does not override equals and the very same instance must come
		// back from both paths.
		assertSame(CITCmdIndex.fullScan(context, set), selected);
		return selected;
	}

	@Test
	void selectsWhatAFullScanSelectsInAMixedSet() {
		CIT<TypeItem> keyed5 = keyed("keyed5", 5), generic = cit("generic"), keyed7 = keyed("keyed7", 7);
		Set<CIT<TypeItem>> swords = set(List.of(failing("failing"), keyed5, generic, keyed7));
		CIT<TypeItem> genericFirst = cit("genericFirst"), keyedAfter = keyed("keyedAfter", 5);
		Set<CIT<TypeItem>> sticks = set(List.of(genericFirst, keyedAfter));
		CITCmdIndex<TypeItem> index = new CITCmdIndex<>("item");
		index.build(Map.of(sword, swords, stick, sticks));

		assertSame(keyed5, select(index, context(sword, 5), swords));
		// For CMD 7, keyed5 fails and generic comes before keyed7, so generic wins although keyed7
		// matches too.
		assertSame(generic, select(index, context(sword, 7), swords));
		// No CIT is keyed on 6; the first unkeyed one applies.
		assertSame(generic, select(index, context(sword, 6), swords));
		// The stick set puts the unkeyed CIT first, so it beats a keyed match that comes later.
		assertSame(genericFirst, select(index, context(stick, 5), sticks));
	}

	@Test
	void aStackWithoutCmdNeverGetsAKeyedCit() {
		// Key 0 is the int that a missing CMD would truncate to.
		Set<CIT<TypeItem>> swords = set(List.of(keyed("keyed0", 0), keyed("keyed5", 5)));
		CITCmdIndex<TypeItem> index = new CITCmdIndex<>("item");
		index.build(Map.of(sword, swords));

		// Both CITs are keyed, so a stack without the component gets null.
		assertNull(select(index, context(sword, null), swords));
	}

	@Test
	void fallsBackToAFullScanWithoutAnIndexOrForAnotherSet() {
		CIT<TypeItem> keyed5 = keyed("keyed5", 5), keyed7 = keyed("keyed7", 7), generic = cit("generic");
		Set<CIT<TypeItem>> swords = set(List.of(keyed7));
		Set<CIT<TypeItem>> other = set(List.of(keyed5));
		CITCmdIndex<TypeItem> index = new CITCmdIndex<>("item");

		// Before build, select must still answer by scanning.
		assertSame(keyed5, select(index, context(sword, 5), other));

		index.build(Map.of(sword, swords));
		// After build, a set other than the one indexed for sword must still be scanned.
		assertSame(keyed5, select(index, context(sword, 5), other));
		// stick has no entry in the index at all.
		assertSame(keyed5, select(index, context(stick, 5), other));
		// A change to the built set must be seen: for CMD 5, keyed7 fails and generic, added last,
		// is the only match.
		swords.add(generic);
		assertSame(generic, select(index, context(sword, 5), swords));

		index.clear();
		// After clear, lookups fall back to scanning again.
		assertSame(keyed5, select(index, context(sword, 5), other));
	}
}
