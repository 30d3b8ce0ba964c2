package shcm.shsupercm.fabric.citresewn;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_310;
import net.minecraft.class_3304;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import shcm.shsupercm.fabric.citresewn.defaults.cit.types.TypeItem;

public class CITResewn implements ClientModInitializer {
	public static final Logger LOG = LoggerFactory.getLogger("citresewn");

	/**
	 * Writes through LOG with the same "[citresewn]" prefix that the reload warnings carry.
	 */
	public static void info(String message) {
		LOG.info("[citresewn] " + message);
	}

	/** Reloads the item CITs with the game's resources, at start and on every reload. */
	@Override
	public void onInitializeClient() {
		((class_3304) class_310.method_1551().method_1478()).method_14477(TypeItem.CONTAINER::reload);
	}
}
