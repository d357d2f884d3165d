/*
 * Runs one fixed list of permission checks for several users and encodes each run as a string of
 * 'Y' and '-' in list order, so a failure shows which position changed. The runs cover admin, a
 * user with all space permissions on DEV, a plain user, and anonymous before and after an
 * anonymous view grant. The tests then cover the forms that take a user and administrator
 * exemptions on a private space.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.bravelix.core.HostTest;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J12: the permission checks for an administrator, a space administrator, a viewer and anonymous. */
class PermissionChecksTest extends HostTest {
	@Test
	void answersFollowTheGrants() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false); // confluence-users may view it
		Page page = Confluence.createPage(dev, "Guide", "<p>guide</p>", false, null);
		BlogPost post = Confluence.createBlogPost(dev, "News", "<p>news</p>", Calendar.getInstance());
		ConfluenceUser sam = Standin.createUser("sam");
		ConfluenceUser vic = Standin.createUser("vic");
		// Sam gets every space permission on DEV only, and no site-wide permission.
		Confluence.grantSpacePermissions(Confluence.allSpacePermissions(), dev, sam);
		// The string positions follow this order, so adding or moving a check shifts every
		// expected string.
		List<BooleanSupplier> checks = List.of(() -> Confluence.canRead(page), () -> Confluence.canReadSpace(dev),
				() -> Confluence.canRead(post), () -> Confluence.canEdit(page), () -> Confluence.canEdit(post),
				() -> Confluence.canEdit("DEV"), () -> Confluence.canCreate(dev), () -> Confluence.canBlog(dev),
				() -> Confluence.canComment(dev), () -> Confluence.canAttach(page), () -> Confluence.canDelete(page),
				() -> Confluence.canRemove(post), () -> Confluence.canDeleteBlogposts(dev), () -> Confluence.canExport(page),
				() -> Confluence.canExportSpace("DEV"), () -> Confluence.canRestrict(page), () -> Confluence.canSetPermissions(dev),
				() -> Confluence.canAdministerSpace(dev), () -> Confluence.hasCreatePermission(page, Page.class),
				() -> Confluence.hasPermission(Permission.EDIT, "DEV"), () -> Confluence.canCreatePersonalSpace(),
				() -> Confluence.canCreateSpace(), () -> Confluence.canViewPeopleDirectory(),
				() -> Confluence.isConfluenceAdministrator(), () -> Confluence.isSystemAdministrator());

		// Admin, the default signed-in user, passes all 25 checks.
		assertEquals("YYYYYYYYYYYYYYYYYYYYYYYYY", answers(checks));
		Standin.signIn(sam);
		// Sam fails position 22 (creating a space) and the two administrator checks at 24 and 25.
		assertEquals("YYYYYYYYYYYYYYYYYYYYY-Y--", answers(checks));
		assertFalse(Confluence.canExport(post)); // never for blog posts
		assertFalse(Confluence.canRestrict(post));
		assertFalse(Confluence.canAdministerSpace("NOPE")); // an unknown key
		Standin.signIn(vic);
		// Vic can view the page, the space and the post, and can create a personal space and view
		// the people directory; nothing else.
		assertEquals("YYY-----------------Y-Y--", answers(checks));
		Standin.signIn(null);
		assertEquals("-------------------------", answers(checks));
		Confluence.grantSpacePermissionToAnonymous("VIEWSPACE", dev);
		// The anonymous view grant opens only the three read checks.
		assertEquals("YYY----------------------", answers(checks));

		// The forms for a given user.
		assertTrue(Confluence.canBlog(dev, sam));
		assertFalse(Confluence.canBlog("DEV", vic));
		assertTrue(Confluence.canCreate("DEV", sam));
		assertFalse(Confluence.canCreate(dev, vic));
		assertTrue(Confluence.hasPermission(Permission.VIEW, page, vic));
		assertFalse(Confluence.hasPermission(Permission.REMOVE, page, vic));
		assertFalse(Confluence.isConfluenceAdministrator(sam));
		assertTrue(Confluence.isConfluenceAdministrator(admin));
		// The predicate accepts vic.
		assertTrue(Confluence.userPermissionPredicate().test(vic));

		// Administrators pass everywhere, unless exemptions are off.
		Standin.signIn(sam);
		// Sam creates the private space, so only sam holds its permissions. Admin passes only
		// through the administrator exemption, and vic is refused.
		Space hr = Confluence.createPrivateSpace("HR", "People", "");
		assertTrue(Confluence.hasPermission(Permission.VIEW, hr, admin));
		assertFalse(Confluence.hasPermissionNoExemptions(admin, Permission.VIEW, hr));
		assertTrue(Confluence.hasPermissionNoExemptions(sam, Permission.ADMINISTER, hr));
		assertFalse(Confluence.hasPermission(Permission.VIEW, hr, vic));
	}

	/**
	 * Builds one character per check, 'Y' for true and '-' for false, in list order.
	 */
	private static String answers(List<BooleanSupplier> checks) {
		StringBuilder answers = new StringBuilder();
		for (BooleanSupplier check : checks) answers.append(check.getAsBoolean() ? 'Y' : '-');
		return answers.toString();
	}
}
