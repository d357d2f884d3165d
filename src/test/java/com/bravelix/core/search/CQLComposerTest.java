/*
 * Checks the CQL text that CQLComposer builds from its setters: content types, a quoted search
 * string, label groups, spaces, space categories, date bounds and sort order. Clauses are joined
 * with "and" in a fixed order. A new composer is used wherever earlier settings would otherwise
 * carry over.
 */
package com.bravelix.core.search;

import static org.junit.jupiter.api.Assertions.*;

import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixList;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** J29: CQL text built from types, query, labels, spaces, categories, dates and sort. */
class CQLComposerTest extends HostTest {
	/**
	 * Wraps the values in a BravelixList, the type the label and category setters take.
	 */
	private static BravelixList<String> list(String... values) {
		return new BravelixList<>(List.of(values));
	}

	@Test
	void composesTypesQueryLabelsAndSort() {
		CQLComposer composer = new CQLComposer();
		composer.setContentTypes(List.of("page", "blogpost"));
		composer.setQueryString("say \"hi\"");
		// Quotes in the search string are escaped with a backslash inside the CQL string literal.
		assertEquals("type in (\"page\",\"blogpost\") and siteSearch ~ \"say \\\"hi\\\"\"", composer.cql());

		composer = new CQLComposer();
		// Each all-label gets its own clause, while the any-labels share one clause with blank
		// entries such as the lone space dropped.
		composer.setAllLabels(list("a", "b"));
		composer.setAnyLabels(list("c", " ", "d"));
		composer.setExcludeLabels(list("x"));
		composer.setSortBy("title desc");
		assertEquals("label in (\"a\") and label in (\"b\") and label in (\"c\",\"d\") and label not in (\"x\") order by title desc",
				composer.cql());
	}

	@Test
	void composesSpacesCategoriesAndDates() throws Exception {
		Confluence.createSpace("DSN", "Design", "", false);
		Confluence.createSpace("OPX", "Operations", "", false);
		Confluence.addSpaceLabel("team:design", "DSN");

		CQLComposer composer = new CQLComposer();
		composer.setSpaceSearchScope("@current");
		assertEquals("space in (currentSpace())", composer.cql());
		composer.setSpaceSearchScope(List.of("OPX"));
		// Category design finds DSN through its team:design space label; nosuch matches no space
		// and adds nothing.
		composer.setSearchScope(List.of("design", "nosuch"));
		assertEquals(Set.of("OPX", "DSN"), Set.copyOf(composer.getCombinedSpaceKeys()));
		// With the space list emptied, DSN still comes from the search scope set above.
		composer.setSpaceSearchScope(List.of());
		composer.setSpaceCategories(list("design"));
		// LASTWEEK becomes the relative bound now('-1w'), and the trailing space of the date below
		// is trimmed.
		composer.setCreated("LASTWEEK");
		composer.setLastModified("2024-01-31 ");
		assertEquals("space in (\"DSN\") and space.category in (\"design\") and created >= now('-1w')"
				+ " and lastmodified >= \"2024-01-31\"", composer.cql());

		// No date means one year ago, in CQL's date format.
		composer.setLastModified((Date) null);
		LocalDate yearAgo = LocalDate.parse(composer.getLastModified());
		assertTrue(Math.abs(ChronoUnit.DAYS.between(LocalDate.now().minusYears(1), yearAgo)) <= 1);
	}
}
