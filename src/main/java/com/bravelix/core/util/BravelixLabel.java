/*
 * Turns dashes and underscores into spaces for titles, and lowercases titles with dashes for
 * labels.
 */
package com.bravelix.core.util;

public class BravelixLabel {
	public static String humanize(String label) {
		return BravelixString.titleize(label.replaceAll("[-_]", " "));
	}

	public static String labelize(String title) {
		return title.toLowerCase().replaceAll(" ", "-");
	}
}
