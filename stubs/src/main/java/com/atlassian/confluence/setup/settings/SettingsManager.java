// Stand-in for the Confluence host's SettingsManager: the one global Settings object and the global
// description, the content that holds site-wide attachments such as the site logo.
package com.atlassian.confluence.setup.settings;

import com.atlassian.confluence.core.ContentEntityObject;

public class SettingsManager {
	private final Settings globalSettings = new Settings();
	private final ContentEntityObject globalDescription = new ContentEntityObject();

	public Settings getGlobalSettings() { return globalSettings; }
	public ContentEntityObject getGlobalDescription() { return globalDescription; }
}
