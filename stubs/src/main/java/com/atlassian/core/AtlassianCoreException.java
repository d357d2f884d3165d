package com.atlassian.core;

public class AtlassianCoreException extends Exception {
}
