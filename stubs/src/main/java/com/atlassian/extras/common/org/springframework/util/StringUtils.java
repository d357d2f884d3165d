package com.atlassian.extras.common.org.springframework.util;

public class StringUtils {
}
