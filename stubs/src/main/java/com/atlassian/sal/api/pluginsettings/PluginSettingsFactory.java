// Stand-in for the Confluence host's PluginSettingsFactory: plain, keeps the global settings and
// one settings store per key in memory.
package com.atlassian.sal.api.pluginsettings;

import java.util.HashMap;
import java.util.Map;

public class PluginSettingsFactory {
	private final PluginSettings globalSettings = new PluginSettings();
	private final Map<String, PluginSettings> settingsByKey = new HashMap<>();

	public PluginSettings createGlobalSettings() {
		return globalSettings;
	}

	public synchronized PluginSettings createSettingsForKey(String key) {
		return settingsByKey.computeIfAbsent(key, k -> new PluginSettings());
	}
}
