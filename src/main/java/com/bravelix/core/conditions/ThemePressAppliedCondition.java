package com.bravelix.core.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;
import com.bravelix.core.confluence.Confluence;

/**
 * Condition that checks that the ThemePress theme is applied to the space in
 * context, or to the site when there is no space.
 */
public class ThemePressAppliedCondition extends BaseConfluenceCondition {

	@Override
	protected boolean shouldDisplay(WebInterfaceContext context) {
		// Uses the site theme when there is no space in context, such as on global pages.
		var spaceThemeKey = (null == context.getSpace()) ? Confluence.getSiteThemeKey() : Confluence.getSpaceThemeKey(context.getSpace());
		// Matches the exact theme key. Calling equals on the constant returns false for a null key
		// instead of throwing.
		return "com.bravelix.themepress:theme-base".equals(spaceThemeKey);
	}

}
