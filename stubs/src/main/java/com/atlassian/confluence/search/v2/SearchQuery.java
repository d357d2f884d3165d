package com.atlassian.confluence.search.v2;

public class SearchQuery {
}
