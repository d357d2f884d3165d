// Stand-in for the Confluence host's LocaleManager: every user (and anonymous) reads the site's
// language, English.
package com.atlassian.confluence.languages;

import com.atlassian.user.User;
import java.util.Locale;

public class LocaleManager {
	private final Locale siteLocale = Locale.ENGLISH;

	public Locale getLocale(User user) { return siteLocale; }
}
