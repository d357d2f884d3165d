// Stand-in for the Confluence host's IndexManager: a reindex runs at once, handing the spaces'
// pages and blog posts (CONTENT_ONLY) and their attachments (ATTACHMENT_ONLY) to the indexer; each
// reindex is recorded as "options keys". It is reindexing only while that runs and never flushing.
package com.atlassian.confluence.search;

import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.spring.container.ContainerManager;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import standin.StoredContent;

public class IndexManager {
	private final List<String> reIndexed = new ArrayList<>();
	private boolean reIndexing;

	public boolean isReIndexing() { return reIndexing; }

	/** Queued content is taken at once, so there is never a queue being flushed. */
	public boolean isFlushing() { return false; }

	public void reIndex(EnumSet<ReIndexOption> options, List<String> spaceKeys) {
		reIndexing = true;
		try {
			reIndexed.add(options + " " + spaceKeys);
			ConfluenceIndexer indexer = (ConfluenceIndexer) ContainerManager.getComponent("indexer");
			for (Space space : StoredContent.spaces()) {
				if (!spaceKeys.contains(space.getKey())) continue;
				for (AbstractPage page : StoredContent.pagesOf(space)) {
					if (options.contains(ReIndexOption.CONTENT_ONLY)) indexer.reIndex(page);
					if (!options.contains(ReIndexOption.ATTACHMENT_ONLY)) continue;
					for (Attachment attachment : StoredContent.attachmentsOf(page)) indexer.reIndex(attachment);
				}
			}
		} finally {
			reIndexing = false;
		}
	}

	/** The reindexes run so far (for tests). */
	public List<String> getReIndexed() { return reIndexed; }
}
