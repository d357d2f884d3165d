/*
 * Covers two kinds of per-content storage. The first test saves string, text, raw and boolean
 * values on a page and on a draft, checks that each keeps its own values, sets and removes meta
 * data, and copies a page's data to another page. The second test stores JSON values through the
 * content property service and reads them back as lists while tracking the version number. The
 * stored helper reads the property straight from that service, so the tests can check the
 * serialized value and the version.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.api.model.JsonString;
import com.atlassian.confluence.api.model.content.JsonContentProperty;
import com.atlassian.confluence.pages.Draft;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.HostTest;
import java.util.List;
import org.junit.jupiter.api.Test;

/** J22: data and meta data on pages and drafts, and JSON content property lists. */
class ContentPropertiesTest extends HostTest {
	private JsonContentProperty stored(Page page, String key) {
		return Confluence.getContentPropertyService().find().withContentId(Confluence.getContentId(page))
				.withPropertyKey(key).fetch().orElse(null);
	}

	@Test
	void storesDataOnPagesAndDraftsAndCopiesIt() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Page page = Confluence.createPage(dev, "Spec", "", false, null);
		Page copy = Confluence.createPage(dev, "Copy", "", false, null);
		Draft draft = new Draft();
		Confluence.getDraftManager().saveDraft(draft);

		Confluence.saveStringData("owner", "ann", page);
		Confluence.saveTextData("notes", "many words", page);
		Confluence.saveRawData("raw", "r1", page);
		Confluence.saveBooleanData("done", true, page);
		Confluence.saveStringData("owner", "dan", draft);
		Confluence.saveTextData("notes", "draft words", draft);
		Confluence.saveRawData("raw", "r2", draft);
		Confluence.saveBooleanData("done", true, draft);
		assertEquals("ann", Confluence.getStringData("owner", page));
		assertEquals("dan", Confluence.getStringData("owner", draft));
		assertEquals("many words", Confluence.getTextData("notes", page));
		assertEquals("draft words", Confluence.getTextData("notes", draft));
		assertEquals("r1", Confluence.getRawData("raw", page));
		assertEquals("r2", Confluence.getRawData("raw", draft));
		assertTrue(Confluence.getBooleanData("done", page) && Confluence.getBooleanData("done", draft));
		Confluence.saveBooleanData("done", false, draft);
		assertFalse(Confluence.getBooleanData("done", draft));
		// Boolean and string data are kept apart: the boolean done does not read back as a string.
		assertNull(Confluence.getStringData("done", draft));
		Confluence.saveStringData("owner", " ", page);
		// Saving a blank string clears the value, so the read gives null.
		assertNull(Confluence.getStringData("owner", page));

		Confluence.setMetaData(page, "status", "draft");
		String summary = "A long summary. ".repeat(20); // longer than a string property holds
		Confluence.setMetaDataText(page, "summary", summary);
		assertEquals("draft", Confluence.getMetaData(page, "status"));
		assertEquals(summary, Confluence.getMetaDataText(page, "summary"));
		Confluence.removeMetaData(page, "status");
		assertNull(Confluence.getMetaData(page, "status"));

		Confluence.copyPageMetadata(page, copy);
		assertEquals("many words", Confluence.getTextData("notes", copy));
		assertEquals(summary, Confluence.getMetaDataText(copy, "summary"));
		// owner reads null on the copy because it was blanked on the source before the copy.
		assertNull(Confluence.getStringData("owner", copy));
	}

	@Test
	void keepsJsonContentPropertiesWithVersions() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Page page = Confluence.getOrCreatePage(dev, "Spec", "", false);
		Page other = Confluence.getOrCreatePage(dev, "Other", "", false);
		// A null entity or a blank key gives null, while a missing key on a real page gives an
		// empty list.
		assertNull(Confluence.getContentPropertyRaw(null, "tags"));
		assertNull(Confluence.getContentPropertyList(page, " "));
		assertEquals(List.of(), Confluence.getContentPropertyList(page, "tags"));

		Confluence.saveContentProperty(page, "tags", "say \"solo\"");
		// A plain string is stored as a JSON string literal with its inner quotes escaped.
		assertEquals("\"say \\\"solo\\\"\"", stored(page, "tags").getValue().getValue());
		Confluence.saveContentProperty(page, "tags", List.of("a", "b"));
		Confluence.saveContentProperty(other, "tags", List.of("z"));
		assertEquals(List.of("a", "b"), Confluence.getContentPropertyList(page, "tags"));
		// Each save on the same key bumps the version: the string save made version 1 and the list
		// save version 2, so the JsonString save below makes version 3.
		assertEquals(2, stored(page, "tags").getVersion().getNumber());
		// A JsonString is taken as JSON text and reads back as the one-element list.
		Confluence.saveContentProperty(page, "tags", new JsonString("[\"c\"]"));
		assertEquals(List.of("c"), Confluence.getContentPropertyRaw(page, "tags"));
		assertEquals(3, stored(page, "tags").getVersion().getNumber());

		// An empty list deletes the property; the other page keeps its own.
		Confluence.saveContentProperty(page, "tags", List.of());
		assertNull(stored(page, "tags"));
		assertEquals(List.of(), Confluence.getContentPropertyRaw(page, "tags"));
		assertEquals(List.of("z"), Confluence.getContentPropertyList(other, "tags"));
	}
}
