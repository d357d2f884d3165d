package com.atlassian.cache;

public class CacheSettingsBuilder {
}
