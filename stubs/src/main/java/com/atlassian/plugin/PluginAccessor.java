package com.atlassian.plugin;

public class PluginAccessor {
}
