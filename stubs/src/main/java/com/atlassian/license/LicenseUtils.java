// Stand-in for the Confluence host's LicenseUtils: plain; support runs for one year from purchase.
package com.atlassian.license;

import java.time.ZoneOffset;

public class LicenseUtils {
	/** Milliseconds at which the licence's support period ends; throws without a licence. */
	public static long getSupportPeriodEnd(License license) {
		return license.getDatePurchased().toInstant().atZone(ZoneOffset.UTC).plusYears(1).toInstant().toEpochMilli();
	}
}
