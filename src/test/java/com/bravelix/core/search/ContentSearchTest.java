/*
 * Runs ContentSearch query builders and search methods against content in the host and checks the
 * returned titles and their order. The page helper creates pages with a date and labels. The test
 * then combines content type, label, space, category and date-range queries with sorts and paging,
 * and ends with labelTitles, which maps labels to display titles.
 */
package com.bravelix.core.search;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.search.service.ContentTypeEnum;
import com.atlassian.confluence.search.v2.SearchResult;
import com.atlassian.confluence.search.v2.SearchResults;
import com.atlassian.confluence.search.v2.sort.CreatedSort;
import com.atlassian.confluence.search.v2.sort.TitleSort;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.Confluence;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** J31: search v2 queries built by ContentSearch and run through the host's search manager. */
class ContentSearchTest extends HostTest {
	/**
	 * Pages and blog posts only, so attachments are left out of these searches.
	 */
	private static final List<ContentTypeEnum> PAGES = List.of(ContentTypeEnum.PAGE, ContentTypeEnum.BLOG);

	/**
	 * Created and modified on the given day of January 2024; the calendar is lenient, so day 40
	 * rolls over to 9 February.
	 */
	private Page page(Space space, String title, int day, String... labels) throws Exception {
		GregorianCalendar date = new GregorianCalendar(2024, 0, day);
		Page page = Confluence.createPage(space, title, "<p/>", false, null, date, date);
		for (String label : labels) Confluence.addLabel(label, page);
		return page;
	}

	private static List<String> titles(SearchResults results) {
		List<String> titles = new ArrayList<>();
		// Gives the page title, or the file name for an attachment.
		for (SearchResult result : results) titles.add(result.getDisplayTitle());
		return titles;
	}

	@Test
	void buildsAndRunsQueries() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Space dsn = Confluence.createSpace("DSN", "Design", "", false);
		// A personal space, used to check that the global-only filter leaves it out.
		Space mine = Confluence.createSpace("~admin", "Admin", "", false);
		Confluence.addSpaceLabel("team:design", dsn);
		Page zeta = page(dev, "Zeta", 10, "a", "b");
		page(dev, "Alpha", 20, "a");
		page(dsn, "Mid", 15, "a");
		page(mine, "Own", 12, "a", "b");
		page(dev, "Late", 40, "b");
		for (String name : List.of("pic.png", "doc.txt")) {
			Attachment file = new Attachment();
			file.setFileName(name);
			file.setContainer(zeta);
			Confluence.getAttachmentManager().saveAttachment(file, null, new ByteArrayInputStream(new byte[] {1}));
			// Dated like Zeta so both files fall within the January range.
			file.setLastModificationDate(zeta.getLastModificationDate());
			Confluence.addLabel("a", file);
		}

		var pages = ContentSearch.contentTypeQuery(PAGES);
		var byTitle = ContentSearch.searchSort("title");
		// Both a and b are required, which gives Own and Zeta, sorted by title.
		assertEquals(List.of("Own", "Zeta"), titles(ContentSearch.searchByDateAndLabel(null, null, null, pages, null,
				ContentSearch.labelsQuery(List.of("a", "b"), true, null), null, null, byTitle)));
		// Either label, but excluding b, gives Alpha and Mid; Late has only b.
		assertEquals(List.of("Alpha", "Mid"), titles(ContentSearch.searchByDateAndLabel(null, null, null, pages, null,
				ContentSearch.labelsQuery(List.of("a", "b"), false, List.of("b")), null, null, byTitle)));
		// An empty label list gives no query at all.
		assertNull(ContentSearch.labelsQuery(List.of(), true, null));

		// Space filters: keys, a default key, categories, and global spaces only.
		assertEquals(List.of("Alpha", "Late", "Zeta"), titles(ContentSearch.searchByDate(null, null,
				ContentSearch.inSpaceQuery(ContentSearch.SPACE_FILTER_KEYS, new ArrayList<>(), "DEV"), pages, null, null, null, byTitle)));
		// No keys and no default key give no space query.
		assertNull(ContentSearch.inSpaceQuery(ContentSearch.SPACE_FILTER_KEYS, new ArrayList<>(), null));
		// Category design finds Mid, the only page in DSN.
		assertEquals(List.of("Mid"), titles(ContentSearch.searchByDate(null, null,
				ContentSearch.inSpaceQuery(ContentSearch.SPACE_FILTER_CATEGORY, List.of("design")), pages, null, null, null, byTitle)));
		// A category query built for the keys filter is null.
		assertNull(ContentSearch.spaceCategoryQuery(ContentSearch.SPACE_FILTER_KEYS));

		// January, newest first, two at a time, site spaces only.
		var january = ContentSearch.dateRangeQuery(new GregorianCalendar(2024, 0, 1).getTime(), new GregorianCalendar(2024, 0, 31).getTime());
		// Global spaces only, which drops Own from the personal space.
		var global = ContentSearch.spaceCategoryQuery(ContentSearch.SPACE_FILTER_GLOBAL_SPACES);
		var newest = ContentSearch.searchSort("Most Recent");
		// Offset 0, limit 2, newest first: Alpha (day 20) then Mid (day 15), which leaves Zeta
		// (day 10) for the next page.
		SearchResults first = ContentSearch.searchByDate(null, global, null, pages, january, 0, 2, newest);
		assertEquals(List.of("Alpha", "Mid"), titles(first));
		assertFalse(first.isLastPage());
		// Offset 2 returns only Zeta, and the results report the last page.
		SearchResults second = ContentSearch.searchByDate(null, global, null, pages, january, 2, 2, newest);
		assertEquals(List.of("Zeta"), titles(second));
		assertTrue(second.isLastPage());
		// Of the two files labelled a, only the png counts as an image.
		assertEquals(List.of("pic.png"), titles(ContentSearch.searchImagesByDateAndLabel(null, null,
				ContentSearch.inSpaceQuery("DEV"), january, ContentSearch.labelQuery("a"), null, null, byTitle)));
		// Most Recent maps to descending created order, and null falls back to ascending title
		// order.
		assertSame(CreatedSort.DESCENDING, newest);
		assertSame(TitleSort.ASCENDING, ContentSearch.searchSort(null));

		// A mapping beats a listed label, which beats a label of the page.
		Confluence.addLabel("big-deal", zeta);
		// a and big-deal come from the page's own labels turned into words, new_one from the
		// listed labels, b and plain from the mapping string; x=y=z, with two equals signs, adds
		// nothing.
		assertEquals(Map.of("a", "A", "b", "Bee", "big-deal", "Big deal", "new_one", "New one", "plain", "Plain"),
				ContentSearch.labelTitles(zeta, "b, new_one", "b=Bee,plain,x=y=z"));
	}
}
