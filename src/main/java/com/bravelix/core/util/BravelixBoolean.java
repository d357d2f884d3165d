package com.bravelix.core.util;

import java.util.Locale;

public class BravelixBoolean {
	/**
	 * "true", "yes", "on", "y" and "1" count as true, trimmed and in any case; anything else,
	 * null included, is false.
	 */
	public static boolean booleanValue(String value) {
		if (value == null) {
			return false;
		}
		String v = value.trim().toLowerCase(Locale.ROOT);
		return v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("y") || v.equals("1");
	}

	/**
	 * Gives "true" or "false", which booleanValue reads back the same.
	 */
	public static String valueFromBoolean(boolean value) {
		return Boolean.toString(value);
	}
}
