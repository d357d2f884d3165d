// Stand-in for the Confluence host's Theme: a theme by its plugin key and module key.
package com.atlassian.confluence.themes;

public class Theme {
	private final String pluginKey;
	private final String moduleKey;

	/** From the complete key "pluginKey:moduleKey". */
	public Theme(String completeKey) {
		int colon = completeKey.indexOf(':');
		this.pluginKey = colon < 0 ? completeKey : completeKey.substring(0, colon);
		this.moduleKey = colon < 0 ? "" : completeKey.substring(colon + 1);
	}

	public String getPluginKey() { return pluginKey; }
	public String getModuleKey() { return moduleKey; }
}
