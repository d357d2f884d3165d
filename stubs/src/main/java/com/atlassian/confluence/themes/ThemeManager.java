// Stand-in for the Confluence host's ThemeManager: the site theme key and the theme key of each space.
// A space without its own theme uses the site theme, and the site without one the default theme.
package com.atlassian.confluence.themes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThemeManager {
	static final String DEFAULT_THEME_KEY = "default-theme:default";
	private final Map<String, String> spaceThemeKeys = new ConcurrentHashMap<>();
	private volatile String globalThemeKey;

	public String getGlobalThemeKey() { return globalThemeKey; }

	/** A blank key goes back to the default theme. */
	public void setGlobalTheme(String themeKey) { globalThemeKey = blank(themeKey) ? null : themeKey; }

	public void setSpaceTheme(String spaceKey, String themeKey) {
		if (blank(themeKey)) spaceThemeKeys.remove(spaceKey); else spaceThemeKeys.put(spaceKey, themeKey);
	}

	public Theme getSpaceTheme(String spaceKey) {
		String key = spaceKey == null ? null : spaceThemeKeys.get(spaceKey);
		if (key == null) key = globalThemeKey == null ? DEFAULT_THEME_KEY : globalThemeKey;
		return new Theme(key);
	}

	private static boolean blank(String key) { return key == null || key.isBlank(); }
}
