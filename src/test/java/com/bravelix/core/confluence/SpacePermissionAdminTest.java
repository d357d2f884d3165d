/*
 * Grants space permissions to a user, a group and anonymous users through single and list
 * variants, then checks that the explicit lists keep grant order without duplicates, that checks
 * tell direct grants apart from those reached through a group, and that removing a permission not
 * held is ignored. The overloads without a user argument check the signed-in user: the
 * administrator first, bob after his sign-in.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.user.Group;
import com.bravelix.core.HostTest;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J13: granting and removing space permissions for users, groups and anonymous, and listing them. */
class SpacePermissionAdminTest extends HostTest {
	@Test
	void grantsListsAndRemovesSpacePermissions() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		ConfluenceUser bob = Standin.createUser("bob");
		ConfluenceUser carol = Standin.createUser("carol");
		Group writers = Confluence.createGroup("writers");
		Confluence.addUserToGroup(carol, writers);

		Confluence.grantSpacePermission("EDITSPACE", dev, bob);
		// EDITSPACE is granted twice; the explicit list keeps it once, at its first position.
		Confluence.grantSpacePermissions(List.of("EDITSPACE", "COMMENT"), dev, bob);
		Confluence.grantSpacePermissionsToGroup(List.of("VIEWSPACE", "EDITBLOG"), dev, "writers");
		Confluence.grantSpacePermissionToGroup("COMMENT", dev, "writers");
		Confluence.grantSpacePermissionsToAnonymous(List.of("VIEWSPACE"), dev);
		Confluence.grantSpacePermissionToAnonymous("EXPORTSPACE", dev);
		// The count taken here shows that a repeated group grant adds no stored entry.
		int stored = dev.getPermissions().size();
		Confluence.grantSpacePermissionToGroup("COMMENT", dev, "writers"); // held already: nothing added
		assertEquals(stored, dev.getPermissions().size());

		assertEquals(List.of("EDITSPACE", "COMMENT"), Confluence.getExplicitSpacePermissionsForUser(dev, bob));
		assertEquals(List.of(), Confluence.getExplicitSpacePermissionsForUser(dev, carol)); // her grants are her groups'
		assertEquals(List.of("VIEWSPACE", "EDITBLOG", "COMMENT"), Confluence.getExplicitSpacePermissionsForGroup(dev, writers));
		assertEquals(List.of("VIEWSPACE", "EXPORTSPACE"), Confluence.getExplicitSpacePermissionsForAnonymousUsers(dev));
		// The administrator's list matches the full catalogue, which holds ten names.
		assertEquals(Confluence.allSpacePermissions(), Confluence.getExplicitSpacePermissionsForUser(dev, admin));
		assertEquals(10, Confluence.allSpacePermissions().size());

		// hasSpacePermission counts carol's grant through writers; hasSpacePermissionAsUser looks
		// only at grants made to her directly.
		assertTrue(Confluence.hasSpacePermission("EDITBLOG", dev, carol));
		assertFalse(Confluence.hasSpacePermissionAsUser("EDITBLOG", dev, carol));
		assertTrue(Confluence.hasSpacePermissionAsUser("COMMENT", dev, bob));
		// Bob gets EDITBLOG neither directly nor through a group.
		assertFalse(Confluence.hasSpacePermission("EDITBLOG", dev, bob));
		assertTrue(Confluence.hasSpacePermissionForGroup("COMMENT", dev, "writers"));
		// An empty group name matches no group.
		assertFalse(Confluence.hasSpacePermissionForGroup("COMMENT", dev, ""));
		assertTrue(Confluence.hasSpacePermissionForAnonymous("EXPORTSPACE", dev));
		assertFalse(Confluence.hasSpacePermissionForAnonymous("COMMENT", dev));
		assertTrue(Confluence.hasSpacePermission("SETSPACEPERMISSIONS", dev)); // the signed-in administrator
		assertTrue(Confluence.hasAllSpacePermissions(List.of("VIEWSPACE", "EDITSPACE"), dev, bob));
		assertFalse(Confluence.hasAllSpacePermissions(List.of("VIEWSPACE", "EDITBLOG"), dev, bob));
		// A null user is checked as anonymous, which was granted both VIEWSPACE and EXPORTSPACE.
		assertTrue(Confluence.hasAllSpacePermissions(List.of("VIEWSPACE", "EXPORTSPACE"), dev, null));
		Standin.signIn(bob);
		// Without a user argument the signed-in bob is checked; he lacks SETSPACEPERMISSIONS, so
		// the combined check fails although COMMENT is held.
		assertFalse(Confluence.hasAllSpacePermissions(List.of("COMMENT", "SETSPACEPERMISSIONS"), dev));

		// Carol is absent, as her grants come only through writers.
		assertEquals(Set.of(admin, bob), Set.copyOf(Confluence.getUsersWithSpacePermissions("DEV")));
		assertEquals(Set.of(new Group("confluence-users"), writers), Set.copyOf(Confluence.getGroupsWithSpacePermissions(dev)));
		Confluence.removeSpacePermissionFromGroup("COMMENT", dev, "writers");
		Confluence.removeSpacePermissionsFromGroup(List.of("EDITBLOG", "REMOVEPAGE"), dev, "writers"); // REMOVEPAGE not held
		// Of the three distinct permissions writers received, only VIEWSPACE is left.
		assertEquals(List.of("VIEWSPACE"), Confluence.getExplicitSpacePermissionsForGroup(dev, writers));
		assertFalse(Confluence.hasSpacePermission("EDITBLOG", dev, carol));
	}
}
