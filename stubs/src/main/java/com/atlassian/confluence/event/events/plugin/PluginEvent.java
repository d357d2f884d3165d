// Stand-in for the Confluence host's PluginEvent: the base of the plugin events, carrying the key of
// the plugin (or of the module) that changed.
package com.atlassian.confluence.event.events.plugin;

public class PluginEvent {
	protected final String pluginKey;

	public PluginEvent(String pluginKey) { this.pluginKey = pluginKey; }
}
