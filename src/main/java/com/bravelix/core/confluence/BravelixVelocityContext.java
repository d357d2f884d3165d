/*
 * Caches the velocity context map from Confluence and drops it once 15 minutes (15 * 60 * 1000 =
 * 900000 ms) have passed since the last reset, so the next access fetches it again.
 */
package com.bravelix.core.confluence;

import com.bravelix.core.log.BravelixLog;

import java.util.Date;
import java.util.Map;

public class BravelixVelocityContext {

	protected static Map<String, Object> defaultVelocityContext;
	/**
	 * Because this starts at 0, the first getDefaultVelocityContext call sees an expired cache,
	 * which resets the cache and stamps the time before the first fetch.
	 */
	protected static long lastVelocityContextUpdate = 0;
	protected static final long VC_UPDATE_INTERVAL = 15 * 60 * 1000L;

	protected static void checkDefaultVelocityContextExpiration() {
		if (new Date().getTime() - lastVelocityContextUpdate > VC_UPDATE_INTERVAL) {
			BravelixLog.logDebug("BravelixVelocityContext default velocity context expired.");
			resetDefaultVelocityContext();
		}
	}

	public static synchronized Map<String, Object> getDefaultVelocityContext() {
		checkDefaultVelocityContextExpiration();
		if (defaultVelocityContext == null) {
			defaultVelocityContext = Confluence.getVelocityContextAsMap();
		}
		return defaultVelocityContext;
	}

	public static synchronized void resetDefaultVelocityContext() {
		defaultVelocityContext = null;
		lastVelocityContextUpdate = new Date().getTime();
	}
}
