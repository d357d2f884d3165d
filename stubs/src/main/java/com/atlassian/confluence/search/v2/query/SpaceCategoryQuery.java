// Stand-in for the Confluence host's SpaceCategoryQuery: content in a group of spaces (GLOBAL: site
// spaces, not personal ones).
package com.atlassian.confluence.search.v2.query;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.labels.LabelManager;
import com.atlassian.confluence.search.service.SpaceCategoryEnum;
import com.atlassian.confluence.search.v2.SearchQuery;
import com.atlassian.confluence.spaces.Space;
import standin.StoredContent;

public class SpaceCategoryQuery implements SearchQuery {
	private final SpaceCategoryEnum category;
	private final LabelManager labelManager;

	public SpaceCategoryQuery(SpaceCategoryEnum category, LabelManager labelManager) {
		this.category = category;
		this.labelManager = labelManager;
	}

	@Override
	public boolean test(ContentEntityObject content) {
		Space space = StoredContent.spaceOf(content);
		return space != null && category == SpaceCategoryEnum.GLOBAL && !space.isPersonal();
	}
}
