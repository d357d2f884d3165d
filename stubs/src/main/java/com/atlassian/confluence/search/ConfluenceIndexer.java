// Stand-in for the Confluence host's ConfluenceIndexer: plain; there is no search index, it records
// what was queued, as "index:type:title" or "reIndex:type:title", in order.
package com.atlassian.confluence.search;

import com.atlassian.confluence.core.ContentEntityObject;
import java.util.ArrayList;
import java.util.List;

public class ConfluenceIndexer {
	private final List<String> queue = new ArrayList<>();

	public void index(ContentEntityObject content) { queue.add("index:" + content.getType() + ":" + content.getTitle()); }

	public void reIndex(ContentEntityObject content) { queue.add("reIndex:" + content.getType() + ":" + content.getTitle()); }

	/** What was queued so far (for tests). */
	public List<String> getQueue() { return queue; }
}
