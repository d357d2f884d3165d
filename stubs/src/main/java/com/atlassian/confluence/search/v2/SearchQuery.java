// Stand-in for the Confluence host's SearchQuery: a query is a test on stored content, which the
// stand-in's search manager applies to each piece of content.
package com.atlassian.confluence.search.v2;

import com.atlassian.confluence.core.ContentEntityObject;
import java.util.function.Predicate;

public interface SearchQuery extends Predicate<ContentEntityObject> {
}
