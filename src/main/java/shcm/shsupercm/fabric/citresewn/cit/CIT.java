package shcm.shsupercm.fabric.citresewn.cit;

import net.minecraft.class_2960;

/** One CIT loaded from a .properties file: its type applies when all of its conditions pass. */
public class CIT<T extends CITType> {
	public final class_2960 propertiesIdentifier;
	public final String packName;
	public final T type;
	public final CITCondition[] conditions;

	public CIT(class_2960 propertiesIdentifier, String packName, T type, CITCondition[] conditions) {
		this.propertiesIdentifier = propertiesIdentifier;
		this.packName = packName;
		this.type = type;
		this.conditions = conditions;
	}

	/**
	 * A CIT with no conditions passes every context. Conditions are tested in array order,
	 * stopping at the first that fails.
	 */
	public boolean test(CITContext context) {
		for (CITCondition condition : conditions)
			if (!condition.test(context))
				return false;
		return true;
	}
}
