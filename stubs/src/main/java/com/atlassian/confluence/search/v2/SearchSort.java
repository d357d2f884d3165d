package com.atlassian.confluence.search.v2;

import com.atlassian.confluence.core.ContentEntityObject;
import java.util.Comparator;

// Stand-in for the Confluence host's SearchSort: an order of stored content.
public interface SearchSort extends Comparator<ContentEntityObject> {
}
