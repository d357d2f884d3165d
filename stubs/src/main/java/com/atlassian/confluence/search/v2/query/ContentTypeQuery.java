// Stand-in for the Confluence host's ContentTypeQuery: content of one of the types (SPACE: the
// description of a site space).
package com.atlassian.confluence.search.v2.query;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.search.service.ContentTypeEnum;
import com.atlassian.confluence.search.v2.SearchQuery;
import com.atlassian.confluence.spaces.SpaceDescription;
import java.util.Collection;

public class ContentTypeQuery implements SearchQuery {
	private final Collection<ContentTypeEnum> types;

	public ContentTypeQuery(Collection<ContentTypeEnum> types) { this.types = types; }

	@Override
	public boolean test(ContentEntityObject content) {
		for (ContentTypeEnum type : types) {
			boolean match = switch (type) {
				case PAGE -> content instanceof Page;
				case BLOG -> content instanceof BlogPost;
				case ATTACHMENT -> content instanceof Attachment;
				case SPACE -> content instanceof SpaceDescription description && !description.getSpace().isPersonal();
			};
			if (match) return true;
		}
		return false;
	}
}
