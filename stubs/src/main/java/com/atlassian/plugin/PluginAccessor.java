// Stand-in for the Confluence host's PluginAccessor: plain, the enabled plugins and modules are
// kept in sets; the boot or a test enables them.
package com.atlassian.plugin;

import java.util.HashSet;
import java.util.Set;

public class PluginAccessor {
	private final Set<String> enabledPlugins = new HashSet<>();
	private final Set<String> enabledModules = new HashSet<>();

	public synchronized boolean isPluginEnabled(String pluginKey) {
		return enabledPlugins.contains(pluginKey);
	}

	/** completeKey is "pluginKey:moduleKey". */
	public synchronized boolean isPluginModuleEnabled(String completeKey) {
		return enabledModules.contains(completeKey);
	}

	public synchronized void enablePlugin(String pluginKey) {
		enabledPlugins.add(pluginKey);
	}

	public synchronized void enablePluginModule(String completeKey) {
		enabledModules.add(completeKey);
	}
}
