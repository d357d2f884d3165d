/*
 * Tests BravelixDataStore's typed settings and its metadata export and import, then
 * BravelixBandanaManager's entries. Settings are kept per space, addressed either by Space or by
 * space key, and a null Space or an empty key reaches the global scope. Metadata is exported as a
 * JSONArray of key, type and value objects. The values helper flattens such an array into key to
 * type=value strings, so whole exports can be compared before they are applied to another space or
 * page.
 */
package com.bravelix.core.confluence;

import static com.bravelix.core.confluence.BravelixDataStoreKeys.*;
import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.json.jsonorg.JSONArray;
import com.atlassian.json.jsonorg.JSONObject;
import com.bravelix.core.HostTest;
import com.bravelix.core.util.BravelixMap;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** J27: settings per space and global, space and page metadata, and the bandana entries. */
class DataStoreTest extends HostTest {
	static Map<String, Object> values(JSONArray metadata) {
		Map<String, Object> values = new HashMap<>();
		for (JSONObject property : metadata.objects()) {
			// Each object is reparsed as an org.json object so that key, type and value can be
			// read from it.
			org.json.JSONObject json = new org.json.JSONObject(property.toString());
			values.put(json.getString("key"), json.getString("type") + "=" + json.get("value"));
		}
		return values;
	}

	@Test
	void keepsValuesPerSpaceAndGlobally() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Space ops = Confluence.createSpace("OPS", "Operations", "", false);
		BravelixDataStore.setString(dev, "colour", "blue");
		// An empty space key reaches the same global scope as a null Space, as the read of grey
		// below shows.
		BravelixDataStore.setString("", "colour", "grey");
		BravelixDataStore.setBoolean("OPS", "open", true);
		BravelixDataStore.setInteger(dev, "count", 7);
		BravelixDataStore.setMap((Space) null, "sizes", new BravelixMap<>(Map.of("s", "1")));
		assertEquals("blue", BravelixDataStore.getString(dev, "colour"));
		assertEquals("grey", BravelixDataStore.getString((Space) null, "colour"));
		// The default is returned because OPS has no value of its own; it does not fall back to
		// the global grey.
		assertEquals("red", BravelixDataStore.getString(ops, "colour", "red"));
		assertTrue(BravelixDataStore.getBoolean(ops, "open"));
		assertFalse(BravelixDataStore.getBoolean(dev, "open"));
		assertEquals(7, BravelixDataStore.getInteger("DEV", "count"));
		// Integer reads give null, not zero, when nothing is stored.
		assertNull(BravelixDataStore.getInteger((Space) null, "count"));
		assertEquals(Map.of("s", "1"), BravelixDataStore.getMap("", "sizes"));
		BravelixDataStore.removeSetting(dev, "colour");
		assertEquals("none", BravelixDataStore.getString("DEV", "colour", "none"));
		// Removing the space's value leaves the global value untouched.
		assertEquals("grey", BravelixDataStore.getString("", "colour"));

		// The contents list the known keys of each scope only.
		BravelixDataStore.setString(dev, SPACE_THEME_NAME, "dark");
		BravelixDataStore.setString((Space) null, SITE_THEME_NAME, "light");
		BravelixDataStore.setBoolean((Space) null, RICH_LINKS_DISABLED_KEY, true);
		Map<String, Object> space = BravelixDataStore.getDataStoreContents(dev);
		Map<String, Object> global = BravelixDataStore.getDataStoreContents(null);
		assertEquals("dark", space.get(SPACE_THEME_NAME));
		// A known boolean key that was never set still appears, as false.
		assertEquals(false, space.get(RESTRICT_PAGE_DESIGNS_SPACE_KEY));
		assertFalse(space.containsKey(SITE_THEME_NAME) || space.containsKey("colour"));
		assertEquals("light", global.get(SITE_THEME_NAME));
		assertEquals(true, global.get(RICH_LINKS_DISABLED_KEY));
		assertFalse(global.containsKey(SPACE_THEME_NAME));
	}

	@Test
	void copiesSpaceAndPageMetadata() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Space ops = Confluence.createSpace("OPS", "Operations", "", false);
		Space hr = Confluence.createSpace("HR", "People", "", false);
		BravelixDataStore.setString(dev, SPACE_THEME_NAME, "dark");
		BravelixDataStore.setString(dev, OVERRIDE_DEFAULT_BANNER_KEY, "yes");
		BravelixDataStore.setBoolean(dev, RESTRICT_PAGE_DESIGNS_SPACE_KEY, true);
		// This key is not among the known space keys, so the export below leaves it out.
		BravelixDataStore.setString(dev, "unknown.key", "x");
		JSONArray metadata = BravelixDataStore.getSpaceMetadata(dev);
		assertEquals(Map.of(SPACE_THEME_NAME, "string=dark", OVERRIDE_DEFAULT_BANNER_KEY, "string=yes",
				RESTRICT_PAGE_DESIGNS_SPACE_KEY, "boolean=true"), values(metadata));
		// An extra entry with an unlisted key and type map is appended; after the import, odd
		// reads null on OPS.
		metadata.put(new JSONObject().put("key", "odd").put("type", "map").put("value", "{}"));
		BravelixDataStore.applySpaceMetadata(metadata, ops);
		assertEquals("dark", BravelixDataStore.getString(ops, SPACE_THEME_NAME));
		assertTrue(BravelixDataStore.getBoolean(ops, RESTRICT_PAGE_DESIGNS_SPACE_KEY));
		assertNull(BravelixDataStore.getString(ops, "odd"));
		// Only the known keys are carried over, so unknown.key does not reach HR.
		BravelixDataStore.copySpaceMetadata(dev, hr);
		assertEquals("yes", BravelixDataStore.getString(hr, OVERRIDE_DEFAULT_BANNER_KEY));
		assertNull(BravelixDataStore.getString(hr, "unknown.key"));

		Page from = Confluence.createPage(dev, "From", "<p>a</p>", false, null);
		Page to = Confluence.createPage(ops, "To", "<p>b</p>", false, null);
		Confluence.getContentPropertyManager().setStringProperty(from, "owner", "bob");
		Confluence.getContentPropertyManager().setStringProperty(from, "stage", "draft");
		// Because it is set through setMetaDataText, it exports with type text, while the two
		// string properties export with type string.
		String notes = "n".repeat(300);
		Confluence.setMetaDataText(from, "notes", notes);
		JSONArray pageData = BravelixDataStore.getPageMetadata(from);
		assertEquals(Map.of("owner", "string=bob", "stage", "string=draft", "notes", "text=" + notes), values(pageData));
		// After the import, the appended boolean entry leaves no flag string property on the
		// target page.
		pageData.put(new JSONObject().put("key", "flag").put("type", "boolean").put("value", "true"));
		BravelixDataStore.applyPageMetadata(pageData, to);
		assertEquals("bob", Confluence.getContentPropertyManager().getStringProperty(to, "owner"));
		assertEquals("draft", Confluence.getContentPropertyManager().getStringProperty(to, "stage"));
		assertNull(Confluence.getContentPropertyManager().getStringProperty(to, "flag"));
		assertEquals(notes, Confluence.getMetaDataText(to, "notes"));
	}

	@Test
	void bandanaEntries() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		BravelixBandanaManager.saveEntry(dev, "menu", "top");
		BravelixBandanaManager.saveEntry(null, "wide", true);
		assertEquals("top", BravelixBandanaManager.getEntry(dev, "menu"));
		// With no global menu entry, the default is returned.
		assertEquals("side", BravelixBandanaManager.getEntry(null, "menu", "side"));
		assertTrue(BravelixBandanaManager.getBooleanEntry(null, "wide"));
		// Entries are per scope, so the global wide does not show through for DEV.
		assertFalse(BravelixBandanaManager.getBooleanEntry(dev, "wide"));
		// A blank string clears the entry instead of storing it.
		BravelixBandanaManager.saveEntry(dev, "menu", " ");
		assertNull(BravelixBandanaManager.getEntry(dev, "menu"));
		// An Integer value is refused with an Error carrying this message, and nothing is stored
		// under size.
		Error refused = assertThrows(Error.class, () -> BravelixBandanaManager.saveEntry(dev, "size", 5));
		assertEquals("Unsupported settings type for size: 5", refused.getMessage());
		assertNull(BravelixDataStore.getInteger(dev, "size"));
		BravelixBandanaManager.deleteEntry(null, "wide");
		assertFalse(BravelixBandanaManager.getBooleanEntry(null, "wide"));
	}
}
