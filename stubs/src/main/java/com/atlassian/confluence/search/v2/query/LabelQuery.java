// Stand-in for the Confluence host's LabelQuery: content carrying the label ("name" or "prefix:name";
// "my:" labels are the current user's).
package com.atlassian.confluence.search.v2.query;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.LabelManager;
import com.atlassian.confluence.labels.LabelParser;
import com.atlassian.confluence.search.v2.SearchQuery;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.spring.container.ContainerManager;

public class LabelQuery implements SearchQuery {
	private final String label;

	public LabelQuery(String label) { this.label = label; }

	@Override
	public boolean test(ContentEntityObject content) {
		Label known = ((LabelManager) ContainerManager.getComponent("labelManager"))
				.getLabel(LabelParser.parse(label, AuthenticatedUserThreadLocal.get()));
		return known != null && content.getLabels().contains(known);
	}
}
