// Stand-in for the Confluence host's ISearch: a search to run (see ContentSearch).
package com.atlassian.confluence.search.v2;

public interface ISearch {
}
