package com.atlassian.core.util;

public class DateUtils {
}
