package com.atlassian.confluence.event.events.plugin;

// Stand-in for the Confluence host's PluginModuleDisableEvent: a plugin module was disabled.
public class PluginModuleDisableEvent extends PluginEvent {
	public PluginModuleDisableEvent(String pluginKey) { super(pluginKey); }
}
