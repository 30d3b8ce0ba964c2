package shcm.shsupercm.fabric.citresewn.cit;

/** One condition of a CIT, tested against the stack being rendered. */
public abstract class CITCondition {
	/**
	 * One false rejects the whole CIT, and the conditions after it are not tested.
	 */
	public abstract boolean test(CITContext context);
}
