/*
 * Drives PagingCQLSearcher through a CQLSearchService subclass that records each CQL string before
 * passing it to the host's search. One searcher is reused across searches. It tracks the next
 * offset, whether more results remain, and the space key and page of its search context.
 * convertResults turns the hits of the last search into Confluence pages.
 */
package com.bravelix.core.search;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.pagination.PageResponse;
import com.atlassian.confluence.api.model.pagination.SimplePageRequest;
import com.atlassian.confluence.api.model.search.SearchContext;
import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.Confluence;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** J30: CQL searches run page by page through the host's CQL search service. */
class PagingCQLSearcherTest extends HostTest {
	@Test
	void pagesThroughTheContextSpace() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Space ops = Confluence.createSpace("OPS", "Operations", "", false);
		Page a = Confluence.createPage(dev, "A", "<p/>", false, null);
		Page b = Confluence.createPage(dev, "B", "<p/>", false, null);
		Page c = Confluence.createPage(dev, "C", "<p/>", false, null);
		Page runbook = Confluence.createPage(ops, "Runbook", "<p/>", false, null);
		List<String> cqls = new ArrayList<>();
		// Records every CQL string sent, so the test can see what a blank query was turned into.
		CQLSearchService service = new CQLSearchService() {
			@Override
			public PageResponse<Content> searchContent(String cql, SearchContext context, SimplePageRequest request, Expansion... expansions) {
				cqls.add(cql);
				return super.searchContent(cql, context, request, expansions);
			}
		};

		// A page id that matches nothing adds no page context.
		PagingCQLSearcher searcher = new PagingCQLSearcher(service, "DEV", 999999L);
		// DEV has three pages and the limit is 2, so two results come back, the next offset is 2
		// and more remain.
		assertEquals(2, searcher.search("type = page", 0, 2).getResults().size());
		assertEquals(2, searcher.getNextResult());
		assertTrue(searcher.hasMore());
		assertNull(searcher.getAbstractPage());
		assertEquals(List.of(a, b), searcher.convertResults());

		// A blank query is sent as the replacement CQL recorded below, and the final page sets the
		// next result to -1.
		assertEquals(1, searcher.search(" ", 2, 2).getResults().size());
		assertEquals(-1, searcher.getNextResult());
		assertFalse(searcher.hasMore());
		assertEquals(List.of(c), searcher.convertResults());
		// Exactly two calls reached the service, one for each search.
		assertEquals(List.of("type = page", "created < \"2000/01/01\""), cqls);

		// A search can bring its own context, which is kept.
		searcher.search("type = page", 0, 25, "OPS", runbook.getId());
		assertEquals(List.of(runbook), searcher.convertResults());
		assertSame(runbook, searcher.getAbstractPage());
		assertEquals("OPS", searcher.getSpaceKey());
	}
}
