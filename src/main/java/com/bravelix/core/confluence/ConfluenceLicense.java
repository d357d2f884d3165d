/*
 * Reads facts about the Confluence license and instance through static methods, most of which
 * fetch the license afresh from LicenseManager under the "CONF" key on each call. Cluster size,
 * registered users and the server id come from Confluence's managers instead. Only
 * getExpirationDescription, getType, the methods built on getType, and
 * isClusterLicenseInNonClusteredConfluence check for a missing license; the rest call straight
 * through to it.
 */
package com.bravelix.core.confluence;

import com.atlassian.config.ConfigurationException;
import com.atlassian.core.util.DateUtils;
import com.atlassian.license.License;
import com.atlassian.license.LicenseManager;
import com.atlassian.license.LicenseType;
import com.atlassian.license.LicenseUtils;
import com.atlassian.license.applications.confluence.ConfluenceLicenseTypeStore;

import java.util.Date;

public class ConfluenceLicense {

	protected static ConfluenceLicense license = null;

	public static int getActiveClusterNodeCount() {
		return Confluence.getClusterManager().getClusterInformation().getMemberCount();
	}

	public static License getConfluenceLicense() {
		return LicenseManager.getInstance().getLicense("CONF");
	}

	public static Date getExpiration() {
		return getConfluenceLicense().getExpiryDate();
	}

	/**
	 * Returns null when there is no license or it has no expiry date. Otherwise it formats the
	 * time from now to expiry with the Confluence i18n bundle.
	 */
	public static String getExpirationDescription() {
		if (getConfluenceLicense() == null) {
			return null;
		}
		if (getConfluenceLicense().getExpiryDate() == null) {
			return null;
		}
		String expiration =
			DateUtils.dateDifference(System.currentTimeMillis(), getExpiration().getTime(), 2L,
				Confluence.getI18n().getResourceBundle());
		return expiration;
	}

	/**
	 * Lazily creates one shared instance. The class keeps no instance state, so the instance only
	 * serves as a handle to these statics.
	 */
	public static ConfluenceLicense getLicense() {
		if (license == null) {
			license = new ConfluenceLicense();
		}
		return license;
	}

	public static int getLicensedUsers() {
		return getConfluenceLicense().getUsers();
	}

	public static String getOrganization() {
		return getConfluenceLicense().getOrganisation();
	}

	public static Date getPurchaseDate() {
		return getConfluenceLicense().getDatePurchased();
	}

	public static int getRegisteredUsers() {
		return Confluence.getUserChecker().getNumberOfRegisteredUsers();
	}

	public static String getSid() {
		try {
			return Confluence.getSidManager().getSid();
		} catch (ConfigurationException e) {
			// Wraps the checked ConfigurationException so callers need not declare it.
			throw new RuntimeException(e);
		}
	}

	public static String getSupportEntitlementNumber() {
		return getConfluenceLicense().getSupportEntitlementNumber();
	}

	public static Date getSupportPeriodEnd() {
		return new Date(LicenseUtils.getSupportPeriodEnd(getConfluenceLicense()));
	}

	public static LicenseType getType() {
		return getConfluenceLicense() == null ? null : getConfluenceLicense().getLicenseType();
	}

	public static boolean isClusterLicense() {
		return getConfluenceLicense().getPermittedClusteredNodes() > 0;
	}

	/**
	 * The null check short-circuits before isClusterLicense, so with no license this returns
	 * false.
	 */
	public static boolean isClusterLicenseInNonClusteredConfluence() {
		return getConfluenceLicense() != null && isClusterLicense() && !Confluence.getClusterManager().isClustered();
	}

	public static boolean isClusterRunning() {
		return Confluence.getClusterManager().getClusterInformation().isRunning();
	}

	public static boolean isEvaluationLicense() {
		return ConfluenceLicenseTypeStore.EVALUATION.equals(getType());
	}

	/**
	 * Free means one of five license types: demonstration, developer, evaluation, hosted
	 * evaluation or testing. No license counts as not free.
	 */
	public static boolean isFreeLicense() {
		LicenseType type = getType();
		if (type == null) {
			return false;
		}
		return type.equals(ConfluenceLicenseTypeStore.DEMONSTRATION) ||
			type.equals(ConfluenceLicenseTypeStore.DEVELOPER) ||
			type.equals(ConfluenceLicenseTypeStore.EVALUATION) ||
			type.equals(ConfluenceLicenseTypeStore.HOSTED_EVALUATION) ||
			type.equals(ConfluenceLicenseTypeStore.TESTING);
	}

	/**
	 * isFreeLicense short-circuits first, so the support period end is read only when a free
	 * license exists.
	 */
	public static boolean isFreeUnexpiredLicense() {
		return isFreeLicense() && !isHasSupportPeriodExpired();
	}

	public static boolean isHasSupportPeriodExpired() {
		return new Date().after(getSupportPeriodEnd());
	}
}
