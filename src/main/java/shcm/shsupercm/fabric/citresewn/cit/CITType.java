package shcm.shsupercm.fabric.citresewn.cit;

/** Base of the CIT types; a CIT's type holds what it applies. */
public abstract class CITType {
}
