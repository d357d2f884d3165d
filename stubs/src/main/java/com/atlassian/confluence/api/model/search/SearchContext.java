package com.atlassian.confluence.api.model.search;

public class SearchContext {
}
