// Stand-in for the Confluence host's HtmlElementIdCreator: plain, an HTML5 id is the trimmed text with
// each run of white space made one "-".
package com.atlassian.confluence.content.render.xhtml;

public class HtmlElementIdCreator {
	public static String convertToIdHtml5(String text) {
		return text == null ? "" : text.trim().replaceAll("\\s+", "-");
	}
}
