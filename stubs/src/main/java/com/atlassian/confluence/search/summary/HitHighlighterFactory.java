// Stand-in for the Confluence host's HitHighlighterFactory: makes a highlighter for a query.
package com.atlassian.confluence.search.summary;

public class HitHighlighterFactory {
	public HitHighlighter create(String query) { return new HitHighlighter(query); }
}
