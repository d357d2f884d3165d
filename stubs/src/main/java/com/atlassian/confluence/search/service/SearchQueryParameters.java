// Stand-in for the Confluence host's SearchQueryParameters: what a site search asks for; read by the
// PredefinedSearchBuilder.
package com.atlassian.confluence.search.service;

import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.search.v2.SearchSort;
import java.util.Set;

public class SearchQueryParameters {
	final String query;
	Set<ContentTypeEnum> contentTypes;
	Set<Attachment.Type> attachmentTypes;
	Set<String> spaceKeys;
	Set<String> labels;
	SearchSort sort;

	public SearchQueryParameters() { this(""); }

	public SearchQueryParameters(String query) { this.query = query; }

	public void setContentTypes(Set<ContentTypeEnum> contentTypes) { this.contentTypes = contentTypes; }

	public void setContentType(ContentTypeEnum contentType) { this.contentTypes = Set.of(contentType); }

	public void setAttachmentTypes(Set<Attachment.Type> attachmentTypes) { this.attachmentTypes = attachmentTypes; }

	public void setSpaceKey(String spaceKey) { this.spaceKeys = spaceKey == null ? null : Set.of(spaceKey); }

	public void setSpaceKeys(Set<String> spaceKeys) { this.spaceKeys = spaceKeys; }

	public void setLabels(Set<String> labels) { this.labels = labels; }

	public void setSort(SearchSort sort) { this.sort = sort; }
}
