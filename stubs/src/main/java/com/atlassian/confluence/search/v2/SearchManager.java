// Stand-in for the Confluence host's v2 SearchManager: plain; there is no index, a search applies
// its query to every stored space description, page, blog post and attachment that the signed-in
// user may view, sorts the hits (no sort: id order) and cuts out the page asked for.
package com.atlassian.confluence.search.v2;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.spring.container.ContainerManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import standin.StoredContent;

public class SearchManager {
	public enum EntityVersionPolicy { INDEXED_VERSION }

	public SearchResults search(ISearch search) throws InvalidSearchException {
		ContentSearch contentSearch = (ContentSearch) search;
		List<ContentEntityObject> hits = hits(contentSearch);
		int from = Math.min(contentSearch.start, hits.size());
		int to = contentSearch.limit < 0 ? hits.size() : Math.min(hits.size(), from + contentSearch.limit);
		List<SearchResult> results = new ArrayList<>();
		for (ContentEntityObject hit : hits.subList(from, to)) results.add(new SearchResult(hit));
		return new SearchResults(results, to >= hits.size());
	}

	/** The fields to fetch do not matter here: a result reads its content. */
	public SearchResults search(ISearch search, Set<String> fieldsToFetch) throws InvalidSearchException {
		return search(search);
	}

	public List<ContentEntityObject> searchEntities(ISearch search, EntityVersionPolicy policy) throws InvalidSearchException {
		return hits((ContentSearch) search);
	}

	private List<ContentEntityObject> hits(ContentSearch search) throws InvalidSearchException {
		if (search.query == null) throw new InvalidSearchException("A search needs a query.");
		PermissionManager permissions = (PermissionManager) ContainerManager.getComponent("permissionManager");
		List<ContentEntityObject> hits = new ArrayList<>();
		for (ContentEntityObject content : StoredContent.all()) {
			if (search.query.test(content) && permissions.hasPermission(AuthenticatedUserThreadLocal.get(), Permission.VIEW, content)) {
				hits.add(content);
			}
		}
		if (search.sort != null) hits.sort(search.sort);
		return hits;
	}
}
