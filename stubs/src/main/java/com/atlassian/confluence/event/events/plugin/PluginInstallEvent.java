package com.atlassian.confluence.event.events.plugin;

public class PluginInstallEvent {
}
