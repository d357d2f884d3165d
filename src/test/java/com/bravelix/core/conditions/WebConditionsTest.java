package com.bravelix.core.conditions;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.Confluence;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J4: the web item conditions, evaluated as the host does with the space in context. */
class WebConditionsTest extends HostTest {
	private static final String THEMEPRESS = "com.bravelix.themepress:theme-base";

	@Test
	void spaceAdministratorConditionShowsOnlyToSpaceAdministrators() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		ConfluenceUser sam = Standin.createUser("sam");
		ConfluenceUser vic = Standin.createUser("vic");
		Confluence.grantSpacePermissions(Confluence.allSpacePermissions(), dev, sam);
		SpaceAdministratorCondition condition = new SpaceAdministratorCondition();
		WebInterfaceContext inDev = new WebInterfaceContext(dev);
		Standin.signIn(sam);
		assertTrue(condition.shouldDisplay(inDev));
		assertFalse(condition.shouldDisplay(new WebInterfaceContext(null))); // no space in context
		Standin.signIn(vic);
		assertTrue(Confluence.canReadSpace(dev));
		assertFalse(condition.shouldDisplay(inDev));
		Standin.signIn(null);
		assertFalse(condition.shouldDisplay(inDev));
	}

	@Test
	void themePressConditionFollowsTheSpaceOrSiteTheme() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Space ops = Confluence.createSpace("OPS", "Operations", "", false);
		ThemePressAppliedCondition condition = new ThemePressAppliedCondition();
		Confluence.setSpaceThemeKey(dev, THEMEPRESS);
		assertTrue(condition.shouldDisplay(new WebInterfaceContext(dev)));
		assertFalse(condition.shouldDisplay(new WebInterfaceContext(ops)));
		assertFalse(condition.shouldDisplay(new WebInterfaceContext(null))); // no site theme

		Confluence.setSiteThemeKey(THEMEPRESS);
		Confluence.setSpaceThemeKey(ops, "com.example.other:theme-base");
		assertTrue(condition.shouldDisplay(new WebInterfaceContext(null)));
		assertFalse(condition.shouldDisplay(new WebInterfaceContext(ops)));
	}
}
