// Stand-in for the Confluence host's StringUtils: plain string helpers.
package com.atlassian.extras.common.org.springframework.util;

public class StringUtils {
	/** The text with its first character in upper case. */
	public static String capitalize(String text) {
		return (text == null || text.isEmpty()) ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
