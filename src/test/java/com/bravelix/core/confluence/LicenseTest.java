/*
 * Checks ConfluenceLicense against an empty licence store: the type and flag getters answer null
 * or false, while the getters that read fields of the licence throw NullPointerException. The
 * second test covers answers taken from the host rather than from the licence: the cluster node
 * count, the registered user count and the server ID.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.license.LicenseManager;
import com.bravelix.core.HostTest;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J32: the licence info when the host's licence store holds no licence. */
class LicenseTest extends HostTest {
	@Test
	void answersWithoutALicence() throws Exception {
		// Precondition: no "CONF" licence is stored, so every later answer is the no-licence case.
		assertNull(LicenseManager.getInstance().getLicense("CONF"));
		assertNull(ConfluenceLicense.getConfluenceLicense());
		assertNull(ConfluenceLicense.getType());
		assertFalse(ConfluenceLicense.isFreeLicense());
		assertFalse(ConfluenceLicense.isEvaluationLicense());
		assertFalse(ConfluenceLicense.isFreeUnexpiredLicense());
		assertFalse(ConfluenceLicense.isClusterLicenseInNonClusteredConfluence());
		assertNull(ConfluenceLicense.getExpirationDescription());

		// The getters that read the licence itself need one.
		assertThrows(NullPointerException.class, ConfluenceLicense::getExpiration);
		assertThrows(NullPointerException.class, ConfluenceLicense::getLicensedUsers);
		assertThrows(NullPointerException.class, ConfluenceLicense::getOrganization);
		assertThrows(NullPointerException.class, ConfluenceLicense::getPurchaseDate);
		assertThrows(NullPointerException.class, ConfluenceLicense::getSupportEntitlementNumber);
		assertThrows(NullPointerException.class, ConfluenceLicense::isClusterLicense);
		assertThrows(NullPointerException.class, ConfluenceLicense::isHasSupportPeriodExpired);
	}

	@Test
	void answersFromTheHost() throws Exception {
		// The host runs as a single node: one active node, and no cluster running.
		assertEquals(1, ConfluenceLicense.getActiveClusterNodeCount());
		assertFalse(ConfluenceLicense.isClusterRunning());
		Standin.createUser("bob");
		Standin.createUser("carol");
		// Three users are counted: admin, bob and carol. Deactivating carol lowers the count to 2,
		// so inactive users are not counted.
		assertEquals(3, ConfluenceLicense.getRegisteredUsers());
		UserAccessor users = Confluence.getUserAccessor();
		users.deactivateUser(users.getUserByName("carol"));
		assertEquals(2, ConfluenceLicense.getRegisteredUsers());
		String sid = ConfluenceLicense.getSid();
		// The server ID is four groups of four upper-case letters or digits joined by hyphens.
		// Asking twice gives the same value, so it is kept rather than regenerated.
		assertTrue(sid.matches("[A-Z0-9]{4}(-[A-Z0-9]{4}){3}"), sid);
		assertEquals(sid, ConfluenceLicense.getSid());
	}
}
