package com.atlassian.cache;

public class CacheManager {
}
