// Stand-in for the Confluence host's LicenseType: a named kind of licence.
package com.atlassian.license;

public class LicenseType {
	private final String name;

	public LicenseType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
