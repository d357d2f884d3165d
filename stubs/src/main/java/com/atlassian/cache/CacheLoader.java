package com.atlassian.cache;

public class CacheLoader {
}
