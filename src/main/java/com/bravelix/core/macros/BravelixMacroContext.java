package com.bravelix.core.macros;

import com.bravelix.core.confluence.Confluence;

import java.util.Map;

/**
 * The default Velocity context kept for Bravelix macros, built on first use and dropped by
 * resetDefaultVelocityContext (for example when a plugin changes).
 */
public class BravelixMacroContext {

	protected static Map<String, Object> defaultVelocityContext;

	public static synchronized Map<String, Object> getDefaultVelocityContext() {
		if (defaultVelocityContext == null) {
			defaultVelocityContext = Confluence.getVelocityContextAsMap();
		}
		return defaultVelocityContext;
	}

	public static synchronized void resetDefaultVelocityContext() {
		defaultVelocityContext = null;
	}
}
