// Stand-in for the Confluence host's GenericLinkParser: plain, reads content link text of the form
// "[alias|]KEY:Title"; "KEY:" names a space only, and text without ":" names no space.
package com.atlassian.renderer.links;

public class GenericLinkParser {
	private final String text;
	private String spaceKey;
	private String destinationTitle;

	public GenericLinkParser(String text) {
		this.text = text;
	}

	public void parseAsContentLink() {
		String link = text.substring(text.lastIndexOf('|') + 1).trim();
		int colon = link.indexOf(':');
		String title = link;
		if (colon >= 0) {
			spaceKey = blankToNull(link.substring(0, colon));
			title = link.substring(colon + 1);
		}
		destinationTitle = blankToNull(title);
	}

	public String getSpaceKey() {
		return spaceKey;
	}

	public String getDestinationTitle() {
		return destinationTitle;
	}

	private static String blankToNull(String value) {
		return value.isBlank() ? null : value.trim();
	}
}
