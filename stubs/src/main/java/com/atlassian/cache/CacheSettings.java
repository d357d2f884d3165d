package com.atlassian.cache;

public class CacheSettings {
}
