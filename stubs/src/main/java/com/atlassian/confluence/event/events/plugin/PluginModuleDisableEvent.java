// Stand-in for the Confluence host's PluginModuleDisableEvent: a plugin module was disabled.
package com.atlassian.confluence.event.events.plugin;

public class PluginModuleDisableEvent extends PluginEvent {
	public PluginModuleDisableEvent(String pluginKey) { super(pluginKey); }
}
