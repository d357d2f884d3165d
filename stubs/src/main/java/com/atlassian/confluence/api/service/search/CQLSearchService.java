// Stand-in for the Confluence host's CQLSearchService: plain; the CQL itself is not interpreted. A
// search gives the current pages and blog posts of the context space (no space: of every space), in
// id order, paged by the request's start and limit.
package com.atlassian.confluence.api.service.search;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.api.model.pagination.PageResponse;
import com.atlassian.confluence.api.model.pagination.SimplePageRequest;
import com.atlassian.confluence.api.model.search.SearchContext;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.spaces.Space;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import standin.StoredContent;

public class CQLSearchService {
	public PageResponse<Content> searchContent(String cql, SearchContext context, SimplePageRequest request, Expansion... expansions) {
		List<AbstractPage> found = new ArrayList<>();
		for (Space space : StoredContent.spaces()) {
			if (context.spaceKey == null || context.spaceKey.equals(space.getKey())) found.addAll(StoredContent.pagesOf(space));
		}
		found.sort(Comparator.comparingLong(AbstractPage::getId));
		int from = Math.min(request.start, found.size());
		int to = Math.min(found.size(), from + request.limit);
		List<Content> results = new ArrayList<>();
		for (AbstractPage page : found.subList(from, to)) {
			results.add(Content.builder(ContentType.valueOf(page.getType()), page.getId()).build());
		}
		return new PageResponse<>(results, to < found.size());
	}
}
