// Stand-in for the Confluence host's PluginEnableEvent: a plugin was enabled.
package com.atlassian.confluence.event.events.plugin;

public class PluginEnableEvent extends PluginEvent {
	public PluginEnableEvent(String pluginKey) { super(pluginKey); }
}
