package com.atlassian.confluence.search.summary;

public class HitHighlighterFactory {
}
