/*
 * Checks page creation and lookup, arranging the page tree, version history, and moving pages to
 * the trash and back through the Confluence helper. The first test builds a small tree under DEV
 * and checks that ancestors, descendants, child order and the page count stay consistent after
 * moves. The second follows one page through a save, a rename, history removal, trashing and
 * restoring.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.HostTest;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;

/** J7: creating and finding pages, the page tree, versions, trash and the page count. */
class PagesTest extends HostTest {
	@Test
	void createsFindsAndArrangesPages() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Page home = Confluence.createPage(dev, "Home", "<p>home</p>", false, null);
		// Wiki markup is converted to storage format: "Read this" becomes "<p>Read this</p>".
		Page guide = Confluence.createPageWithWikiMarkup(dev, "Guide", "Read this", false, home);
		assertEquals("<p>Read this</p>", guide.getBodyAsString());
		assertSame(home, Confluence.getPage("DEV", "Home"));
		// The page ID is passed as a string.
		assertSame(guide, Confluence.getPageOrBlogPost(String.valueOf(guide.getId())));
		// The lookup needs the "KEY:Title" form; a title without a space key finds nothing.
		assertSame(guide, Confluence.getPageFromSpaceKeyAndTitle("DEV:Guide"));
		assertNull(Confluence.getPageFromSpaceKeyAndTitle("Guide"));
		// A blank title finds nothing.
		assertNull(Confluence.getPage("DEV", " "));
		assertEquals("Cannot create page because title already exists: Home",
				assertThrows(Exception.class, () -> Confluence.createPage(dev, "Home", "", false, null)).getMessage());
		// An existing page is returned as it is, and its body is not overwritten with the new
		// content.
		assertSame(home, Confluence.getOrCreatePage(dev, "Home", "<p>other</p>", false));
		assertEquals("<p>home</p>", home.getBodyAsString());
		Page faq = Confluence.getOrCreatePage("DEV", "FAQ", "<p>q</p>", false, home);
		Page setup = Confluence.createPage(dev, "Setup", "<p>s</p>", false, null);
		// The space's top-level pages come in creation order. FAQ is absent because it sits under
		// Home.
		assertEquals(List.of(home, setup), Confluence.getPermittedChildren(dev));

		// Moving pages keeps ancestors, children and descendants in step.
		Confluence.setParent(setup, guide);
		// Ancestors are listed from the root down.
		assertEquals(List.of(home, guide), Confluence.getAncestors(setup));
		// Descendants are listed depth-first: guide, then setup (now guide's child), then faq.
		assertEquals(List.of(guide, setup, faq), Confluence.getDescendants(home));
		Confluence.movePage(setup, faq);
		assertEquals(List.of(home, faq), Confluence.getAncestors(setup));
		assertTrue(Confluence.isPageInSubtree(setup, home));
		assertFalse(Confluence.isPageInSubtree(setup, guide));
		// The IDs give the new order of home's children, and the descendant walk follows it: faq,
		// its child setup, then guide.
		Confluence.setChildPageOrder(home, List.of(faq.getId(), guide.getId()));
		assertEquals(List.of(faq, guide), Confluence.getPermittedChildren(home));
		assertEquals(List.of(faq, setup, guide), Confluence.getDescendants(home));
		// The count covers all four pages of the space: home, guide, faq and setup.
		assertEquals(4, Confluence.getPageCount(dev));
	}

	@Test
	void keepsVersionsAndTrashesPages() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Page parent = Confluence.createPage(dev, "Parent", "<p>p</p>", false, null);
		Page plan = Confluence.createPage(dev, "Plan", "<p>v1</p>", false, parent);
		// Surrounding spaces are trimmed from the version comment. The save creates version 2.
		Confluence.savePageTitleAndBody(plan, "Plan B", "<p>v2</p>", " second ", false, null);
		assertEquals(2, Confluence.getCurrentVersionNumber(plan));
		assertEquals("second", plan.getVersionComment());
		// The previous version keeps the old title and body and is marked historical, while its
		// next and current versions are the live page.
		AbstractPage first = Confluence.getPreviousVersion(plan);
		assertEquals("Plan", first.getTitle());
		assertEquals("<p>v1</p>", first.getBodyAsString());
		assertTrue(Confluence.isHistorical(first));
		assertFalse(Confluence.isHistorical(plan));
		assertSame(plan, Confluence.getNextVersion(first));
		assertSame(plan, Confluence.getCurrent(first));
		assertNull(Confluence.getNextVersion(plan));
		assertSame(plan, Confluence.getPage("DEV", "Plan B"));
		// The old title no longer finds the page.
		assertNull(Confluence.getPage("DEV", "Plan"));

		// Setting an old date first lets the next checks tell which object the rename stamped.
		plan.setLastModificationDate(new Date(0));
		Confluence.setPageTitle(plan, "Plan C");
		// The rename dates the saved page; the old version keeps its date.
		assertEquals(new Date(0), Confluence.getPreviousVersion(plan).getLastModificationDate());
		assertNotEquals(new Date(0), plan.getLastModificationDate());
		// The rename made version 3, so the previous one is number 2, and version 1 is still the
		// first historical object.
		assertEquals(2, Confluence.getPreviousVersionNumber(plan));
		assertSame(first, Confluence.getPageVersion(plan, 1));
		Confluence.removeHistoricalVersions(plan);
		// Removing the history leaves no previous version, but the current number stays 3.
		assertNull(Confluence.getPreviousVersion(plan));
		assertEquals(3, Confluence.getCurrentVersionNumber(plan));

		// A trashed page leaves its space and its parent until restored.
		Confluence.trashPage(plan);
		assertTrue(Confluence.isDeleted(plan));
		assertFalse(Confluence.pageExists("DEV", "Plan C"));
		// The trashed page is also dropped from its parent's children and from the count, leaving
		// only the parent.
		assertTrue(parent.getChildren().isEmpty());
		assertEquals(1, Confluence.getPageCount(dev));
		Confluence.restorePage(plan);
		assertSame(plan, Confluence.getPage("DEV", "Plan C"));
		assertEquals(List.of(plan), parent.getChildren());
		// Trashing with descendants deletes the child as well as the parent, which empties the
		// space's count.
		Confluence.trashPageAndDescendants(parent);
		assertTrue(plan.isDeleted() && parent.isDeleted());
		assertEquals(0, Confluence.getPageCount(dev));
	}
}
