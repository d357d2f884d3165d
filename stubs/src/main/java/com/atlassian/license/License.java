// Stand-in for the Confluence host's License: what a licence tells. The stand-in never makes one.
package com.atlassian.license;

import java.util.Date;

public interface License {
	Date getExpiryDate();

	Date getDatePurchased();

	int getUsers();

	String getOrganisation();

	String getSupportEntitlementNumber();

	LicenseType getLicenseType();

	int getPermittedClusteredNodes();
}
