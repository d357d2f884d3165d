/*
 * Lenient number helpers that return 0 instead of throwing on blank or badly formed text, along
 * with random helpers over inclusive ranges. The parse methods take the leading numeric prefix of
 * the trimmed text. integerValue and longValue need the whole string to be a number.
 */
package com.bravelix.core.util;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class has handy methods for working with java.lang.Strings that should
 * contain integers represented as their text equivalent.
 */
public class BravelixNumber {
	public static boolean coinToss() {
		return coinToss(2);
	}

	public static boolean coinToss(int sidesOnCoin) {
		// With n sides, this is true with a chance of 1 in n, because randomNumber(1, n) is
		// uniform over 1..n.
		return (randomNumber(1, sidesOnCoin) == 1);
	}

	public static int integerValue(String value) {
		try {
			// The whole string must parse: "12px" and null both give 0 through the caught
			// NumberFormatException, unlike parseInteger.
			return Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public static long longValue(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public static float parseFloat(String floatString) {
		if (!BravelixString.isSet(floatString)) {
			return 0;
		}
		// Reads the leading numeric prefix: "12.5px" gives 12.5, ".5" gives 0.5, "-3" gives -3,
		// and "abc" gives 0.
		Matcher matcher = Pattern.compile("^(-{0,1}[0-9]*\\.{0,1}[0-9]+)").matcher(floatString.trim());
		return (matcher.find()) ? Float.parseFloat(matcher.group(1)) : 0;
	}

	public static int parseInteger(String intString) {
		if (!BravelixString.isSet(intString)) {
			return 0;
		}
		Matcher matcher = Pattern.compile("^(-{0,1}[0-9]+)").matcher(intString.trim());
		// "42abc" gives 42. A prefix beyond the int range makes Integer.parseInt throw
		// NumberFormatException to the caller.
		return (matcher.find()) ? Integer.parseInt(matcher.group(1)) : 0;
	}

	public static long parseLong(String longString) {
		if (!BravelixString.isSet(longString)) {
			return 0;
		}
		Matcher matcher = Pattern.compile("^(-{0,1}[0-9]+)").matcher(longString.trim());
		return (matcher.find()) ? Long.parseLong(matcher.group(1)) : 0;
	}

	public static int randomIndex(List aList) {
		// Picks from 0 to size - 1. An empty list gives nextInt(0), which throws
		// IllegalArgumentException.
		return randomNumber(0, aList.size() - 1);
	}

	public static int randomNumber(int start, int stop) {
		// Both ends are included: randomNumber(1, 6) calls nextInt(6), which gives 0..5 and so
		// 1..6. Each call builds a new Random.
		return start + (new Random().nextInt((stop - start) + 1));
	}
}
