package com.atlassian.confluence.event.events.plugin;

// Stand-in for the Confluence host's PluginInstallEvent: a plugin was installed.
public class PluginInstallEvent extends PluginEvent {
	public PluginInstallEvent(String pluginKey) { super(pluginKey); }
}
