package com.atlassian.sal.api.pluginsettings;

public class PluginSettingsFactory {
}
