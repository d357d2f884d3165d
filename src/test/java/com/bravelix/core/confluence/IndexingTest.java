/*
 * Drives the helper's index-queue calls against a host indexer whose queue records entries as
 * "action:type:title" strings, and checks the space reindex requests that reach the index manager.
 * taken() drains the queue between steps, so each assertion sees only what the calls just made
 * added. A second indexer, registered in ContainerManager, shows that a space reindex started
 * while another runs is refused.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.search.ConfluenceIndexer;
import com.atlassian.confluence.search.ReIndexOption;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.spring.container.ContainerManager;
import com.bravelix.core.HostTest;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import org.junit.jupiter.api.Test;

/** J24: content put on the index queue, space reindexes, and waiting for the host. */
class IndexingTest extends HostTest {
	/**
	 * Copies the live queue and then clears it. Clearing first would lose the entries, and not
	 * clearing would let them leak into the next assertion.
	 */
	private List<String> taken() {
		List<String> queue = Confluence.getConfluenceIndexer().getQueue();
		List<String> taken = new ArrayList<>(queue);
		queue.clear();
		return taken;
	}

	@Test
	void queuesContentAndReindexesSpaces() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Page top = Confluence.createPage(dev, "Top", "<p/>", false, null);
		Page child = Confluence.createPage(dev, "Child", "<p/>", false, top);
		Confluence.createPage(dev, "Grandchild", "<p/>", false, child);
		BlogPost news = Confluence.createBlogPost(dev, "News", "<p/>", Calendar.getInstance());
		Attachment plan = new Attachment();
		plan.setFileName("plan.png");
		plan.setContainer(top);
		Confluence.getAttachmentManager().saveAttachment(plan, null, new ByteArrayInputStream(new byte[] {1}));

		// Trace: false queues "index:page:Top" alone; true queues the page again plus its
		// attachment plan.png. The ForUpdate form records "reIndex" for Child, and the last call
		// adds the attachment on its own.
		Confluence.addAbstractPageToIndexQueue(top, false);
		Confluence.addAbstractPageToIndexQueue(top, true);
		Confluence.addAbstractPageToIndexQueueForUpdate(child, true);
		Confluence.addAttachmentToIndexQueue(plan);
		assertEquals(List.of("index:page:Top", "index:page:Top", "index:attachment:plan.png", "reIndex:page:Child",
				"index:attachment:plan.png"), taken());

		// A blog post has no descendants; a page brings its whole tree.
		Confluence.addAbstractPageAndDescendantsToIndexQueue(news, true);
		// The tree is walked depth-first: Top, its attachment, then Child and Grandchild.
		Confluence.addAbstractPageAndDescendantsToIndexQueue(top, true);
		assertEquals(List.of("reIndex:blogpost:News", "reIndex:page:Top", "index:attachment:plan.png",
				"reIndex:page:Child", "reIndex:page:Grandchild"), taken());

		// Pages-only queues the space's pages in tree order, then its blog post, and no
		// attachments.
		Confluence.reindexSpacePagesOnly("DEV");
		assertEquals(List.of("reIndex:page:Top", "reIndex:page:Child", "reIndex:page:Grandchild", "reIndex:blogpost:News"),
				taken());
		Confluence.reindexSpacePagesAndAttachments("DEV");
		// The five entries are the four content items plus plan.png. The index manager logs each
		// request as its option set followed by the space keys.
		assertEquals(5, taken().size());
		assertEquals(List.of("[CONTENT_ONLY] [DEV]", "[CONTENT_ONLY, ATTACHMENT_ONLY] [DEV]"),
				Confluence.getIndexManager().getReIndexed());

		// A reindex asked for while one runs is refused.
		List<String> refusals = new ArrayList<>();
		// This replaces the recording indexer under the same name. Each reIndex call it receives
		// tries to start another space reindex, which fails while the outer one is still running.
		ContainerManager.registerComponent("indexer", new ConfluenceIndexer() {
			@Override
			public void reIndex(ContentEntityObject content) {
				try {
					Confluence.reindexSpace(EnumSet.noneOf(ReIndexOption.class), "DEV");
				} catch (Exception e) {
					refusals.add(e.getMessage());
				}
			}
		});
		Confluence.reindexSpacePagesOnly("DEV");
		// There is one refusal for each content item that pages-only reindexing visits: three
		// pages and one blog post.
		assertEquals(4, refusals.size());
		assertEquals("Indexing is currently in progress. Please try again later.", refusals.get(0));

		// The stand-in works at once and is set up, so neither wait blocks.
		Confluence.waitForIndexingToFinish();
		Confluence.waitForConfluenceSetupComplete();
		// After both waits the earlier reindexes have ended, so the manager no longer reports
		// reindexing.
		assertFalse(Confluence.getIndexManager().isReIndexing());
	}
}
