package com.atlassian.confluence.util;

public class UrlUtils {
}
