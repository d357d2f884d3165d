/*
 * Runs CQL searches one page at a time through a CQLSearchService within an optional space and
 * page context. search stores the returned page and the offset of the next page in fields.
 * hasMore, getNextResult and convertResults read that stored state, so search must run first.
 * convertResults turns each result into a content entity object.
 */
package com.bravelix.core.search;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.pagination.PageResponse;
import com.atlassian.confluence.api.model.pagination.SimplePageRequest;
import com.atlassian.confluence.api.model.search.SearchContext;
import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixString;

public class PagingCQLSearcher {

	protected String spaceKey;
	/**
	 * 0 until a page context is set; getAbstractPage looks the page up from this id on every call.
	 */
	protected long pageId;
	/**
	 * Offset to pass as start for the next page, or -1 once the last page has been read.
	 */
	protected int nextResult;
	protected PageResponse<Content> response;
	protected CQLSearchService searchService;

	public PagingCQLSearcher(CQLSearchService searchService) {
		setSearchService(searchService);
	}

	public PagingCQLSearcher(CQLSearchService searchService, String contextSpaceKey) {
		this(searchService, contextSpaceKey, null);
	}

	public PagingCQLSearcher(CQLSearchService searchService, String contextSpaceKey, AbstractPage contextPage) {
		setSearchService(searchService);
		setSpaceContext(contextSpaceKey);
		if (contextPage != null) {
			setPageContext(contextPage.getId());
		}
	}

	public PagingCQLSearcher(CQLSearchService searchService, String contextSpaceKey, long contextPageId) {
		setSearchService(searchService);
		setSpaceContext(contextSpaceKey);
		setPageContext(contextPageId);
	}

	public BravelixList<ContentEntityObject> convertResults() {
		BravelixList<ContentEntityObject> results = new BravelixList<>();
		for (Content result : getResponse().getResults()) {
			// Results whose entity cannot be loaded are skipped, so the list may be shorter than
			// the page.
			ContentEntityObject ceo = Confluence.getContentEntity(result.getId().asLong());
			if (ceo != null) {
				results.add(ceo);
			}
		}
		return results;
	}

	public AbstractPage getAbstractPage() {
		return Confluence.getPageOrBlogPost(getPageId());
	}

	public int getNextResult() {
		return nextResult;
	}

	public long getPageId() {
		return pageId;
	}

	protected PageResponse<Content> getResponse() {
		return response;
	}

	protected SearchContext getSearchContext() {
		SearchContext.Builder contextBuilder = SearchContext.builder();
		if (BravelixString.isSet(getSpaceKey())) {
			contextBuilder = contextBuilder.spaceKey(getSpaceKey());
		}
		// The page is looked up twice here, once for the check and once for its content id.
		if (getAbstractPage() != null) {
			contextBuilder = contextBuilder.contentId(getAbstractPage().getContentId());
		}
		return contextBuilder.build();
	}

	public CQLSearchService getSearchService() {
		return searchService;
	}

	/**
	 * OK for spaceKey to be null to search across spaces.
	 */
	public String getSpaceKey() {
		return spaceKey;
	}

	/**
	 * Reads the stored response, so search must have been called first.
	 */
	public boolean hasMore() {
		return getResponse().hasMore();
	}

	/**
	 * A blank query is replaced by a fixed date condition so the service always receives CQL text.
	 * Example: start 20 and count 10 with more results set nextResult to 30; on the last page it
	 * becomes -1.
	 */
	public PageResponse<Content> search(String cql, int start, int count) {
		if (!BravelixString.isSet(cql)) {
			cql = "created < \"2000/01/01\"";
		}
		SimplePageRequest pageRequest = new SimplePageRequest(start, count);
		setResponse(getSearchService().searchContent(cql, getSearchContext(), pageRequest, new Expansion[] {}));
		setNextResult(response.hasMore() ? start + count : -1);
		return getResponse();
	}

	/**
	 * Replaces the stored space and page context before searching, so later calls keep using it.
	 */
	public PageResponse<Content> search(String cql, int start, int count, String contextSpaceKey, long contextPageId) {
		setSpaceContext(contextSpaceKey);
		setPageContext(contextPageId);
		return search(cql, start, count);
	}

	protected void setNextResult(int nextResult) {
		this.nextResult = nextResult;
	}

	public void setPageContext(long pageId) {
		this.pageId = pageId;
	}

	protected void setResponse(PageResponse<Content> response) {
		this.response = response;
	}

	public void setSearchService(CQLSearchService searchService) {
		this.searchService = searchService;
	}

	public void setSpaceContext(String spaceKey) {
		this.spaceKey = spaceKey;
	}

}
