package shcm.shsupercm.fabric.citresewn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CITResewn {
	public static final Logger LOG = LoggerFactory.getLogger("citresewn");

	public static void info(String message) {
		LOG.info("[citresewn] " + message);
	}
}
