package com.atlassian.confluence.event.events.plugin;

// Stand-in for the Confluence host's PluginUninstallEvent: a plugin was uninstalled.
public class PluginUninstallEvent extends PluginEvent {
	public PluginUninstallEvent(String pluginKey) { super(pluginKey); }
}
