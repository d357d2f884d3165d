// Stand-in for the Confluence host's LicenseManager: the licence store. It holds no licence and
// nothing installs one, so the licence check stays in force.
package com.atlassian.license;

public class LicenseManager {
	private static final LicenseManager INSTANCE = new LicenseManager();

	public static LicenseManager getInstance() {
		return INSTANCE;
	}

	/** The licence stored for the product key: none is ever stored, so null. */
	public License getLicense(String productKey) {
		return null;
	}
}
