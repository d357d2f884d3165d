/*
 * Checks how view and edit restrictions on a page are replaced by the sync calls, read back as
 * lists and as JSON-array strings, and applied when users read, edit or filter pages. Budget is a
 * child of plan, so the test also shows which restrictions reach the child. The signed-in user is
 * switched between bob, dan and carol to check each set of rights.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.security.ContentPermission;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.crowd.exception.GroupNotFoundException;
import com.atlassian.crowd.exception.UserNotFoundException;
import com.bravelix.core.HostTest;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J14: view and edit restrictions on pages, synced, read back and applied to reading and editing. */
class PageRestrictionsTest extends HostTest {
	@Test
	void restrictionsAreSyncedReadBackAndApplied() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		// Every user can edit the space, so the edit checks below depend only on the page
		// restrictions.
		Confluence.grantSpacePermissionToGroup("EDITSPACE", dev, "confluence-users");
		Page plan = Confluence.createPage(dev, "Plan", "<p>plan</p>", false, null);
		Page budget = Confluence.createPage(dev, "Budget", "<p>money</p>", false, plan);
		ConfluenceUser bob = Standin.createUser("bob");
		ConfluenceUser carol = Standin.createUser("carol");
		ConfluenceUser dan = Standin.createUser("dan");
		Confluence.ensureGroupExists("finance");
		Confluence.addUserToGroup(carol, "finance");
		Confluence.addUserToGroup(dan, "finance");
		// An unrestricted page gives the empty JSON array "[]".
		assertEquals("[]", Confluence.getViewPermissionsUserString(plan));
		assertFalse(Confluence.hasRestrictions(budget));

		// Each sync replaces the whole list. The second user sync drops bob and adds carol,
		// leaving [admin, carol].
		Confluence.syncViewPermissionsUsers(plan, List.of("bob", "admin"));
		Confluence.syncViewPermissionsGroups(plan, List.of("finance"));
		Confluence.syncViewPermissionsUsers(plan, List.of("admin", "carol"));
		Confluence.syncEditPermissionsUsers(plan, List.of("carol"));
		// The general form with "Edit" sets the same group edit list that
		// syncEditPermissionsGroups does.
		Confluence.syncPermissionsGroups(plan, List.of("confluence-administrators"), "Edit");
		// A failing sync throws for the unknown name and leaves the list as it was, since the
		// read-back below still gives admin and carol.
		assertThrows(UserNotFoundException.class, () -> Confluence.syncViewPermissionsUsers(plan, List.of("carol", "ghost")));
		assertThrows(GroupNotFoundException.class, () -> Confluence.syncEditPermissionsGroups(plan, List.of("ghosts")));
		assertEquals(List.of("admin", "carol"), Confluence.getViewPermissionsUsers(plan));
		assertEquals("[\"admin\",\"carol\"]", Confluence.getViewPermissionsUserString(plan));
		assertEquals("[\"finance\"]", Confluence.getViewPermissionsGroupString(plan));
		assertEquals(List.of("carol"), Confluence.getEditPermissionsUsers(plan));
		assertEquals("[\"confluence-administrators\"]", Confluence.getEditPermissionsGroupString(plan));
		assertEquals("[]", Confluence.getEditPermissionsUserString(budget));
		assertTrue(Confluence.hasRestrictions(budget)); // inherited from its parent

		Standin.signIn(bob);
		// Bob is neither listed nor in finance, so neither page is readable. The child is blocked
		// by its parent's view restriction, and filterForUser drops both pages.
		assertFalse(Confluence.canRead(plan));
		assertFalse(Confluence.canRead(budget));
		assertEquals(List.of(), Confluence.filterForUser(List.of(plan, budget)));
		Standin.signIn(dan);
		// Dan reads through the finance group. Plan's edit list holds only carol and the
		// administrators group, but that edit restriction does not reach budget, unlike the view
		// restriction.
		assertTrue(Confluence.canRead(budget));
		assertFalse(Confluence.canEdit(plan));
		assertTrue(Confluence.canEdit(budget));
		Standin.signIn(carol);
		assertTrue(Confluence.canEdit(plan));

		// Setting the Edit permissions replaces both the user and group edit lists, so only dan
		// remains and carol loses edit rights.
		Confluence.setContentPermissions(List.of(ContentPermission.createUserPermission("Edit", dan)), plan, "Edit");
		assertEquals("[\"dan\"]", Confluence.getEditPermissionsUserString(plan));
		assertEquals("[]", Confluence.getEditPermissionsGroupString(plan));
		assertFalse(Confluence.canEdit(plan));
		Confluence.syncPermissionsUsers(plan, List.of(), "View");
		Confluence.syncViewPermissionsGroups(plan, List.of());
		Confluence.syncEditPermissionsUsers(plan, List.of());
		// Once every list is empty the page has no restrictions left, and bob sees both pages
		// again.
		assertFalse(Confluence.hasRestrictions(plan));
		assertEquals("[]", Confluence.getViewPermissionsGroupString(plan));
		Standin.signIn(bob);
		assertEquals(List.of(plan, budget), Confluence.filterForUser(List.of(plan, budget)));
	}
}
