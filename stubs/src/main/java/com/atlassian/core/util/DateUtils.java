// Stand-in for the Confluence host's DateUtils: plain, describes a time span in English units.
package com.atlassian.core.util;

import java.util.ResourceBundle;

public class DateUtils {
	private static final String[] UNITS = {"day", "hour", "minute", "second"};
	private static final long[] MILLIS = {86_400_000L, 3_600_000L, 60_000L, 1_000L};

	/**
	 * The span between two times as at most maxUnits units, largest first, such as "3 days, 2
	 * hours"; the bundle is not read (the words are English). Under a second gives "0 seconds".
	 */
	public static String dateDifference(long startMillis, long endMillis, long maxUnits, ResourceBundle bundle) {
		long rest = Math.abs(endMillis - startMillis);
		StringBuilder text = new StringBuilder();
		int used = 0;
		for (int i = 0; i < UNITS.length && used < maxUnits; i++) {
			long count = rest / MILLIS[i];
			rest %= MILLIS[i];
			if (count > 0) {
				text.append(used++ > 0 ? ", " : "").append(count).append(' ').append(UNITS[i]).append(count == 1 ? "" : "s");
			}
		}
		return used == 0 ? "0 seconds" : text.toString();
	}
}
