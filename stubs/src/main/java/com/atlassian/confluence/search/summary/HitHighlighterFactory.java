package com.atlassian.confluence.search.summary;

// Stand-in for the Confluence host's HitHighlighterFactory: makes a highlighter for a query.
public class HitHighlighterFactory {
	public HitHighlighter create(String query) { return new HitHighlighter(query); }
}
