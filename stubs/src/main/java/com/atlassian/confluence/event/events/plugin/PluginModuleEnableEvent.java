package com.atlassian.confluence.event.events.plugin;

// Stand-in for the Confluence host's PluginModuleEnableEvent: a plugin module was enabled.
public class PluginModuleEnableEvent extends PluginEvent {
	public PluginModuleEnableEvent(String pluginKey) { super(pluginKey); }
}
