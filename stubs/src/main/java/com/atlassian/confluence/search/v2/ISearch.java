package com.atlassian.confluence.search.v2;

// Stand-in for the Confluence host's ISearch: a search to run (see ContentSearch).
public interface ISearch {
}
