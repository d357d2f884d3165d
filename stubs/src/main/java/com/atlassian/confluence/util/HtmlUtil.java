// Stand-in for the Confluence host's HtmlUtil: HTML escaping and URL coding (UTF-8, JDK).
package com.atlassian.confluence.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class HtmlUtil {
	private static final Pattern ESCAPE = Pattern.compile("%[0-9A-Fa-f]{2}");

	/** Escapes &amp; &lt; &gt; &quot; and '; null stays null. */
	public static String htmlEncode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&' -> out.append("&amp;");
				case '<' -> out.append("&lt;");
				case '>' -> out.append("&gt;");
				case '"' -> out.append("&quot;");
				case '\'' -> out.append("&#39;");
				default -> out.append(c);
			}
		}
		return out.toString();
	}

	public static String urlEncode(String text) {
		return (text == null) ? null : URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** Decodes %XX escapes and "+"; text that is not valid URL coding is returned as it is. */
	public static String urlDecode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException ex) {
			return text;
		}
	}

	/** True when the text looks URL-coded: it holds a %XX escape, or a "+" and no space. */
	public static boolean shouldUrlDecode(String text) {
		return text != null && (ESCAPE.matcher(text).find() || (text.contains("+") && !text.contains(" ")));
	}
}
