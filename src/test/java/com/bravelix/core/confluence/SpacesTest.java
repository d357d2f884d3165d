/*
 * Covers creating and finding spaces: keys are validated, blank titles and duplicate keys are
 * refused with messages naming the key, and a refused creation leaves no space behind. The first
 * test then checks which spaces each sign-in may see, personal spaces and favourites included; the
 * second sets home pages, the site home space and theme keys and checks their fallbacks. Sign-in
 * changes within a test alter what every later listing returns.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.bravelix.core.HostTest;
import java.util.Date;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J11: creating spaces, finding them, home pages, theme keys and the spaces a user may see. */
class SpacesTest extends HostTest {
	@Test
	void createsSpacesAndListsThoseAUserMaySee() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "Code lives here", false);
		Space hr = Confluence.createPrivateSpace("HR", "People", "Private");
		assertSame(dev, Confluence.getSpace("DEV"));
		assertEquals("Development", Confluence.getSpaceName("DEV"));
		assertEquals("Private", Confluence.getSpaceDescription("HR"));
		// A key containing a blank is invalid.
		assertFalse(Confluence.isValidSpaceKey("NO KEY"));
		assertEquals("Unable to create a space from the invalid key: NO KEY",
				assertThrows(Exception.class, () -> Confluence.createSpace("NO KEY", "T", "", false)).getMessage());
		assertEquals("Unable to create a space with a blank title. Key: OPS",
				assertThrows(Exception.class, () -> Confluence.createSpace("OPS", " ", "", false)).getMessage());
		assertEquals("Unable to create a space because the key already exists: DEV",
				assertThrows(Exception.class, () -> Confluence.createPrivateSpace("DEV", "Again", "")).getMessage());
		// The refused OPS creation left no space behind.
		assertNull(Confluence.getSpace("OPS"));
		// A space without a logo of its own gets the default logo under the context path; an
		// unknown key gives an empty string.
		assertEquals(Confluence.getContextPath() + "/images/logo/default-space-logo.svg", Confluence.getSpaceLogo("DEV"));
		assertEquals("", Confluence.getSpaceLogo("OPS"));

		// The administrator sees both; an old space is not new.
		assertEquals(Set.of(dev, hr), Confluence.permittedSpaces());
		// The 30L makes the product a long: thirty days in milliseconds is 2,592,000,000, beyond
		// the int range.
		hr.setCreationDate(new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
		assertEquals(List.of(dev), Confluence.newSpaces());

		// A plain user sees the site space only, and a personal space of their own when asked for.
		ConfluenceUser bob = Standin.createUser("bob");
		Standin.signIn(bob);
		// A tilde followed by the user's name makes this bob's personal space; the administrator
		// has none.
		Space home = Confluence.createSpace("~bob", "Bob", "", false);
		assertSame(home, Confluence.getPersonalSpace(bob));
		assertNull(Confluence.getPersonalSpace(admin));
		assertEquals(Set.of(dev), Confluence.permittedSpaces());
		// Passing true adds the signed-in user's personal space to the permitted set.
		assertEquals(Set.of(dev, home), Confluence.permittedSpaces(true));
		assertEquals(List.of(dev), Confluence.getViewableSpaces());
		// Unlike getViewableSpaces, filtering all spaces keeps bob's personal space.
		assertEquals(List.of(dev, home), Confluence.filterSpacesForUser(Confluence.getAllSpaces()));
		// Once dev carries the my:favourite label it is listed as a favourite; signed out, there
		// are neither favourites nor permitted spaces.
		Confluence.addSpaceLabel("my:favourite", dev);
		assertEquals(List.of(dev), Confluence.favoriteSpaces());
		Standin.signIn(null);
		assertTrue(Confluence.favoriteSpaces().isEmpty());
		assertTrue(Confluence.permittedSpaces().isEmpty());
	}

	@Test
	void homePagesAndThemeKeys() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Space ops = Confluence.createSpace("OPS", "Operations", "", false);
		Page start = Confluence.createPage(dev, "Start", "<p>hi</p>", false, null);
		Page runbook = Confluence.createPage(ops, "Runbook", "<p>steps</p>", false, null);
		Confluence.setSpaceHomePage(dev, start);
		Confluence.setSpaceHomePage(dev, runbook); // a page of another space is refused
		assertSame(start, Confluence.getSpaceHomePage("DEV"));
		assertNull(Confluence.getSpaceHomePage(ops));
		// Only start lives in DEV, so the count is one.
		assertEquals(1, Confluence.getPageCount(dev));
		// The page id is handed in as a string.
		assertEquals("DEV", Confluence.getSpaceKeyFromPage(String.valueOf(start.getId())));

		Confluence.setSiteHomeSpaceKey("DEV");
		assertEquals("DEV", Confluence.getSiteHomeSpaceKey());
		assertTrue(Confluence.isSiteHomeSpace(dev));
		// Runbook, a page of OPS, gives false.
		assertFalse(Confluence.isSiteHomeSpace(runbook));
		// The site home page is the home page set on the site home space.
		assertSame(start, Confluence.getSiteHomePage());

		Confluence.setSiteThemeKey("com.example.site:look");
		Confluence.setSpaceThemeKey(dev, "com.example.dev:dark");
		assertEquals("com.example.dev:dark", Confluence.getSpaceThemeKey(dev));
		// OPS has no theme key of its own, so the site theme key is returned.
		assertEquals("com.example.site:look", Confluence.getSpaceThemeKey("OPS"));
		assertEquals("com.example.site:look", Confluence.getSiteThemeKey());
	}
}
