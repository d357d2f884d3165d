/*
 * Checks how space labels become categories: labels of the form team:name are added to spaces,
 * categories are read back without the prefix and in lower case, and spaces are then listed by
 * required and excluded categories or by label expressions, filtered by what the signed-in user
 * may see. The same spaces are reused across a sign-in, and the removal at the end changes the
 * category list of the whole site.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.HostTest;
import com.bravelix.core.util.SpaceLabelsCache;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J10: space labels, space categories (team labels) and the spaces found by them. */
class SpaceLabelsTest extends HostTest {
	@Test
	void labelsSpacesAndFindsThemByCategory() throws Exception {
		// Keys of their own: the library's SpaceLabelsCache is static and outlives a boot.
		Space design = Confluence.createSpace("DSN", "Design Studio", "", false);
		Space ops = Confluence.createSpace("OPX", "Operations", "", false);
		Space people = Confluence.createPrivateSpace("PPL", "People", "");
		// The upper-case label is stored lower-cased, so design and people end up with the same
		// label.
		Confluence.addSpaceLabel("team:Design", "DSN");
		Confluence.addSpaceLabel("team:design", people);
		// Labels are applied in order until an invalid one: team:design and team:ops stay on ops,
		// bad label fails the call, and team:late is never added.
		Exception refused = assertThrows(Exception.class,
				() -> Confluence.addSpaceLabels(List.of("team:design", "team:ops", "bad label", "team:late"), ops));
		assertEquals("bad label is not a valid label name.", refused.getMessage());

		assertEquals(List.of("team:design", "team:ops"), Confluence.getLabelsForSpace("OPX"));
		assertEquals("team:design", Confluence.getLabelString(design));
		assertEquals("team:design", SpaceLabelsCache.getSpaceLabels("PPL"));
		// Categories are gathered across all spaces without duplicates.
		assertEquals(List.of("design", "ops"), Confluence.getSpaceCategoriesAsStrings());
		assertTrue(Confluence.spaceHasCategory("OPX", "Ops"));
		// DSN has only design, so neither ops nor late matches.
		assertFalse(Confluence.spaceHasAnyCategory("DSN", List.of("ops", "late")));
		assertTrue(Confluence.spaceHasAllCategories("OPX", List.of("design", "ops")));

		// Design is required and ops excluded: OPX is left out because it carries both.
		assertEquals(List.of(design, people), Confluence.spacesWithCategories(List.of("design"), List.of("ops")));
		// An ampersand joins labels that must all be present; a label no space carries adds
		// nothing.
		assertEquals(List.of(ops), Confluence.spacesWithLabels(List.of("team:design&team:ops", "team:nosuch")));
		assertEquals(List.of("DSN", "OPX", "PPL"), Confluence.spaceKeysWithLabels(List.of("design"), false));
		assertEquals(List.of(design, people), Confluence.getPermittedSpacesInCategories(List.of("design"), List.of("ops"), true));
		assertEquals(List.of(ops), Confluence.getPermittedSpacesInCategory("ops", false));

		// A plain user does not get the private space.
		Standin.signIn(Standin.createUser("bob"));
		assertEquals(List.of(design), Confluence.getPermittedSpacesInCategories(List.of("design"), List.of("ops"), true));
		// With an empty exclusion list, OPX is no longer filtered out.
		assertEquals(List.of(design, ops), Confluence.spacesWithCategories(List.of("design"), List.of()));
		assertEquals(List.of("DSN", "OPX"), Confluence.spaceKeysWithLabels(List.of("design"), false));

		// Removing the last ops label also removes ops from the site-wide category list.
		Confluence.removeSpaceLabel(Confluence.getSpaceLabel("ops"), "OPX");
		assertFalse(Confluence.spaceHasCategory("OPX", "ops"));
		assertEquals(List.of("design"), Confluence.getSpaceCategoriesAsStrings());
	}
}
