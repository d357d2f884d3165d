// Stand-in for the Confluence host's InSpaceQuery: content in one of the spaces.
package com.atlassian.confluence.search.v2.query;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.search.v2.SearchQuery;
import com.atlassian.confluence.spaces.Space;
import java.util.Set;
import standin.StoredContent;

public class InSpaceQuery implements SearchQuery {
	private final Set<String> spaceKeys;

	public InSpaceQuery(String spaceKey) { this(Set.of(spaceKey)); }

	public InSpaceQuery(Set<String> spaceKeys) { this.spaceKeys = spaceKeys; }

	@Override
	public boolean test(ContentEntityObject content) {
		Space space = StoredContent.spaceOf(content);
		return space != null && spaceKeys.contains(space.getKey());
	}
}
