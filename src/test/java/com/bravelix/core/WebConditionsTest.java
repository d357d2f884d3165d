/*
 * Checks two web item conditions against the context map the host would pass, and against
 * whichever user Standin has signed in. SpaceAdministratorCondition is tested with one user who
 * holds every space permission, one who holds none, and no user. ThemePressAppliedCondition is
 * tested as the space theme and then the site theme are set.
 */
package com.bravelix.core;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.bravelix.core.conditions.SpaceAdministratorCondition;
import com.bravelix.core.conditions.ThemePressAppliedCondition;
import com.bravelix.core.confluence.Confluence;
import java.util.Map;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J4: the web item conditions, evaluated through the host's entry with the web context map. */
class WebConditionsTest extends HostTest {
	/**
	 * Matches THEME_BASE_MODULE_KEY in ThemeResourceServlet.
	 */
	private static final String THEMEPRESS = "com.bravelix.themepress:theme-base";

	@Test
	void spaceAdministratorConditionShowsOnlyToSpaceAdministrators() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		ConfluenceUser sam = Standin.createUser("sam");
		ConfluenceUser vic = Standin.createUser("vic");
		// Only sam gets the permissions on DEV; vic is left with none.
		Confluence.grantSpacePermissions(Confluence.allSpacePermissions(), dev, sam);
		SpaceAdministratorCondition condition = new SpaceAdministratorCondition();
		Map<String, Object> inDev = Map.of("space", dev);
		Standin.signIn(sam);
		assertTrue(condition.shouldDisplay(inDev));
		// With no space in the map, even a space administrator is not shown the item.
		assertFalse(condition.shouldDisplay(Map.of())); // no space in context
		Standin.signIn(vic);
		// Being able to read DEV is not enough: vic can read it, but the item stays hidden.
		assertTrue(Confluence.canReadSpace(dev));
		assertFalse(condition.shouldDisplay(inDev));
		// With nobody signed in there is no current user, so the condition is false.
		Standin.signIn(null);
		assertFalse(condition.shouldDisplay(inDev));
	}

	@Test
	void themePressConditionFollowsTheSpaceOrSiteTheme() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Space ops = Confluence.createSpace("OPS", "Operations", "", false);
		ThemePressAppliedCondition condition = new ThemePressAppliedCondition();
		Page plan = Confluence.createPage(dev, "Plan", "<p>plan</p>", false, null);
		Confluence.setSpaceThemeKey(dev, THEMEPRESS);
		// With only a page in the map, the condition takes the theme from the page's space.
		assertTrue(condition.shouldDisplay(Map.of("page", plan))); // the page's space
		assertTrue(condition.shouldDisplay(Map.of("space", dev)));
		assertFalse(condition.shouldDisplay(Map.of("space", ops)));
		// An empty map falls back to the site theme, which is not yet set.
		assertFalse(condition.shouldDisplay(Map.of())); // no site theme

		// Once the site uses ThemePress, an empty map is shown the item, but a space with a theme
		// of its own overrides the site.
		Confluence.setSiteThemeKey(THEMEPRESS);
		Confluence.setSpaceThemeKey(ops, "com.example.other:theme-base");
		assertTrue(condition.shouldDisplay(Map.of()));
		assertFalse(condition.shouldDisplay(Map.of("space", ops)));
	}
}
