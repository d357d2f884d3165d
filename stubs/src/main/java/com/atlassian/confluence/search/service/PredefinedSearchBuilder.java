// Stand-in for the Confluence host's PredefinedSearchBuilder: turns site search parameters into a
// v2 search. The query text is plain: terms joined with " OR ", each "labelText:name" (content with
// the label), "macroName: prefix*" (storage body using a macro of that name) or words that the title
// or body contains; a blank text matches everything. One of the labels must be present.
package com.atlassian.confluence.search.service;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.search.v2.ContentSearch;
import com.atlassian.confluence.search.v2.ISearch;
import com.atlassian.confluence.search.v2.SearchQuery;
import com.atlassian.confluence.search.v2.query.AttachmentTypeQuery;
import com.atlassian.confluence.search.v2.query.BooleanQuery;
import com.atlassian.confluence.search.v2.query.ContentTypeQuery;
import com.atlassian.confluence.search.v2.query.InSpaceQuery;
import com.atlassian.confluence.search.v2.query.LabelQuery;
import java.util.LinkedHashSet;
import java.util.Set;

public class PredefinedSearchBuilder {
	public ISearch buildSiteSearch(SearchQueryParameters params, int start, int limit) {
		Set<SearchQuery> must = new LinkedHashSet<>();
		if (params.query != null && !params.query.isBlank()) {
			Set<SearchQuery> terms = new LinkedHashSet<>();
			for (String term : params.query.trim().split("\\s+OR\\s+")) terms.add(term(term.trim()));
			must.add(BooleanQuery.composeOrQuery(terms));
		}
		if (params.contentTypes != null) must.add(new ContentTypeQuery(params.contentTypes));
		if (params.attachmentTypes != null) {
			Set<SearchQuery> types = new LinkedHashSet<>();
			for (Attachment.Type type : params.attachmentTypes) types.add(new AttachmentTypeQuery(type));
			must.add(BooleanQuery.composeOrQuery(types));
		}
		if (params.spaceKeys != null) must.add(new InSpaceQuery(params.spaceKeys));
		if (params.labels != null) {
			Set<SearchQuery> labels = new LinkedHashSet<>();
			for (String label : params.labels) labels.add(new LabelQuery(label));
			must.add(BooleanQuery.composeOrQuery(labels));
		}
		return new ContentSearch(BooleanQuery.composeAndQuery(must), params.sort, start, limit);
	}

	private static SearchQuery term(String term) {
		if (term.startsWith("labelText:")) return new LabelQuery(term.substring("labelText:".length()));
		if (term.startsWith("macroName:")) {
			String prefix = term.substring("macroName:".length()).trim().replace("*", "");
			return content -> content.getBodyAsString() != null && content.getBodyAsString().contains("ac:name=\"" + prefix);
		}
		String words = term.toLowerCase();
		return content -> text(content).contains(words);
	}

	private static String text(ContentEntityObject content) {
		return (content.getDisplayTitle() + " " + content.getBodyAsString()).toLowerCase();
	}
}
