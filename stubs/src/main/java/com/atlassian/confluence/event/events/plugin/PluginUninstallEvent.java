// Stand-in for the Confluence host's PluginUninstallEvent: a plugin was uninstalled.
package com.atlassian.confluence.event.events.plugin;

public class PluginUninstallEvent extends PluginEvent {
	public PluginUninstallEvent(String pluginKey) { super(pluginKey); }
}
