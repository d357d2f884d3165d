// Stand-in for the Confluence host's PluginModuleEnableEvent: a plugin module was enabled.
package com.atlassian.confluence.event.events.plugin;

public class PluginModuleEnableEvent extends PluginEvent {
	public PluginModuleEnableEvent(String pluginKey) { super(pluginKey); }
}
