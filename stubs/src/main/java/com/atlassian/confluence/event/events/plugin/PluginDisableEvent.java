// Stand-in for the Confluence host's PluginDisableEvent: a plugin was disabled.
package com.atlassian.confluence.event.events.plugin;

public class PluginDisableEvent extends PluginEvent {
	public PluginDisableEvent(String pluginKey) { super(pluginKey); }
}
