/*
 * Strips the first non-digit run and adds pixels, so "10px" plus 5 gives "15px".
 */
package com.bravelix.core.util;

public class BravelixUISupport
{
	public static String addPixelString(String pixelString, int pixels)
	{
		pixelString = pixelString.replaceFirst("[^0-9]+", "");
		int newPixels = Integer.parseInt(pixelString) + pixels;
		return Integer.toString(newPixels) + "px";
	}
}
