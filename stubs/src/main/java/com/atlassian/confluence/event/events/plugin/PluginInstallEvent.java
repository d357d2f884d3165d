// Stand-in for the Confluence host's PluginInstallEvent: a plugin was installed.
package com.atlassian.confluence.event.events.plugin;

public class PluginInstallEvent extends PluginEvent {
	public PluginInstallEvent(String pluginKey) { super(pluginKey); }
}
