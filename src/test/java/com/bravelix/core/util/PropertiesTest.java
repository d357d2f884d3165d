/*
 * Reads properties from a UTF-8 file, a stream and a JSON object, and checks the lookup rules.
 * Values are trimmed, blank or unknown keys give null, numeric getters read a leading number and
 * give 0 otherwise, and keys sort alphabetically. The second test edits a file one key at a time
 * with updateProperty and reads it back to confirm that escapes round-trip.
 */
package com.bravelix.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.json.jsonorg.JSONObject;
import com.bravelix.core.HostTest;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.jupiter.api.Test;

/** J36: reading properties, trimmed and numeric lookups, JSON, and editing a properties file in place. */
class PropertiesTest extends HostTest {
	@Test
	void readsAndLooksUp() throws Exception {
		File file = new File(home, "a.properties");
		BravelixFile.writeFileUTF8("title = Zoë's theme \nblank=  \nwidth=42px\nbig=9000000000\n", file);
		BravelixProperties props = BravelixProperties.readProperties(file);
		assertEquals("Zoë's theme", props.get("title"));
		// A value of spaces only counts as absent.
		assertNull(props.get("blank"));
		assertNull(props.get("unknown"));
		// getInt reads the leading digits of "42px", and text with no leading number gives 0.
		assertEquals(42, props.getInt("width"));
		assertEquals(0, props.getInt("title"));
		// 9000000000 is beyond int range, so getLong is needed.
		assertEquals(9000000000L, props.getLong("big"));
		assertEquals(List.of("big", "blank", "title", "width"), props.sortedKeys());
		assertTrue(BravelixProperties.readProperties(new File(home, "none.properties")).isEmpty());
		BravelixProperties streamed = BravelixProperties.readProperties(
				new ByteArrayInputStream("a=ü\n# c=3\nb : 2".getBytes(StandardCharsets.UTF_8)));
		assertEquals("ü", streamed.get("a"));
		assertEquals(2, streamed.getInt("b"));
		assertEquals(List.of("a", "b"), streamed.sortedKeys());

		BravelixProperties fromJson = new BravelixProperties(new JSONObject("{\"x\":\" 1 \",\"y\":\"two\"}"));
		assertEquals(1, fromJson.getInt("x"));
		assertEquals("two", fromJson.get("y"));
		JSONObject json = fromJson.toJSON();
		// toJSON gives the stored value untrimmed, while getInt trims it.
		assertEquals(" 1 ", json.getString("x"));
		assertEquals("two", json.getString("y"));
		// A null JSON object gives empty properties.
		assertTrue(new BravelixProperties((JSONObject) null).isEmpty());
	}

	@Test
	void updatesOneLineInPlace() throws Exception {
		File file = new File(home, "b.properties");
		BravelixFile.writeFileUTF8("# colours\ncolor = red\ncolorful=yes\nsize=3", file);
		// Other lines and the comment stay in place: an existing key is rewritten as key=value
		// without spaces, the prefix-sharing colorful is untouched, a new key is appended, and a
		// blank value removes the key or adds nothing.
		BravelixProperties.updateProperty(file, "color", "blue");
		BravelixProperties.updateProperty(file, "path", "C:\\a\\$HOME");
		BravelixProperties.updateProperty(file, "size", " ");
		BravelixProperties.updateProperty(file, "gone", "");
		// Backslashes are doubled in the file so they read back single, and $ is written as it is.
		assertEquals("# colours\ncolor=blue\ncolorful=yes\npath=C:\\\\a\\\\$HOME\n", BravelixFile.readFileUTF8(file));
		BravelixProperties props = BravelixProperties.readProperties(file);
		assertEquals("C:\\a\\$HOME", props.get("path"));
		assertEquals("blue", props.get("color"));
		assertEquals("yes", props.get("colorful"));
		assertNull(props.getProperty("size"));
	}
}
