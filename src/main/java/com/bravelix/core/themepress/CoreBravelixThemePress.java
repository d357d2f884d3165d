/*
 * Shared constants give the default theme press space key and its home page title.
 */
package com.bravelix.core.themepress;

public class CoreBravelixThemePress {
	static public final String THEME_PRESS_DEFAULT_SPACE_KEY = "themepressdefault";
	static public final String THEME_PRESS_DEFAULT_SPACE_HOME_PAGE_TITLE = ".bravelix";
}
