// Stand-in for the Confluence host's UrlUtils: plain URL helpers.
package com.atlassian.confluence.util;

public class UrlUtils {
	/** The URL followed by "?" to start a query or "&" to extend one; unchanged when it ends with either. */
	public static String appendAmpersandOrQuestionMark(String url) {
		if (url.endsWith("?") || url.endsWith("&")) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?");
	}
}
