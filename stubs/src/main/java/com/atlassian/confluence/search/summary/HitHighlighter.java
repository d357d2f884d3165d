// Stand-in for the Confluence host's HitHighlighter: plain; holds the query whose hits it would mark.
package com.atlassian.confluence.search.summary;

public class HitHighlighter {
	private final String query;

	public HitHighlighter(String query) { this.query = query; }
}
