package com.atlassian.confluence.event.events.plugin;

// Stand-in for the Confluence host's PluginEnableEvent: a plugin was enabled.
public class PluginEnableEvent extends PluginEvent {
	public PluginEnableEvent(String pluginKey) { super(pluginKey); }
}
