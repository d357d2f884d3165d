package com.atlassian.cache;

public class Cache {
}
