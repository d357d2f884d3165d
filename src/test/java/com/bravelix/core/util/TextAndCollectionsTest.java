/*
 * Fixes the behaviour of the text, list, map, number, label, boolean and comparator helpers by
 * example, each assertion pairing an input with its exact output. Most checks need no host state.
 * The comparator test also creates files under home with set modification times, and spaces whose
 * stored pattern decides which page titles carry a document identifier.
 */
package com.bravelix.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.BravelixDataStore;
import com.bravelix.core.confluence.BravelixDataStoreKeys;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.confluence.CreateDateSortOrder;
import java.io.File;
import java.util.*;
import org.junit.jupiter.api.Test;

/** J40: the string, list, map, number, label and boolean helpers and the comparators. */
class TextAndCollectionsTest extends HostTest {
	@Test
	void stringHelpers() {
		// Splitting on whitespace drops empty pieces, including at both ends, so all-blank input
		// gives an empty list.
		assertEquals(List.of("a", "b", "c"), BravelixString.split("  a  b\tc "));
		assertEquals(List.of("a", "b"), BravelixString.split("a,,b", ","));
		// Entities are unescaped and pieces trimmed.
		assertEquals(List.of("x & y", "z"), BravelixString.splitCommaSeparated(" x &amp; y , z"));
		assertEquals(List.of("a", "b", "c", "d"), BravelixString.splitCommaOrSpaceSeparated("a, b c,,d"));
		assertEquals(List.of("A", "b", "c"), BravelixString.sortSplit("c,A,b", ","));
		assertEquals(List.of(), BravelixString.split("   "));
		// Splits at the first separator only and trims both parts; without the separator a
		// one-item list comes back.
		assertEquals(List.of("a", "b.c"), BravelixString.splitOnFirst(" a . b.c", "."));
		assertEquals(List.of("plain"), BravelixString.splitOnFirst("plain ", "="));

		assertEquals("Foo Bar Baz", BravelixString.titleize("fooBarBaz"));
		// Breaks at hyphens, underscores and lower-to-upper changes, and keeps the case of each
		// letter.
		assertEquals("my page name Here", BravelixString.humanize("my-page_nameHere"));
		assertEquals("my-class-name", BravelixString.classify("myClass_name"));
		// Spaces are removed without raising the next letter, and blank input gives an empty
		// string.
		assertEquals("foobarBaz", BravelixString.camelCase("foo barBaz"));
		assertEquals("", BravelixString.camelCase(" "));
		assertEquals("hello_world_page", BravelixString.tokenize("Hello World-Page!"));
		// "..." follows the cut unless false is passed, and a string within the limit comes back
		// unchanged.
		assertEquals("abcde...", BravelixString.truncate("abcdefgh", 5));
		assertEquals("abcde", BravelixString.truncate("abcdefgh", 5, false));
		assertEquals("abc", BravelixString.truncate("abc", 5));
		// Runs of whitespace become one space, the ends are trimmed, and quotes are
		// backslash-escaped.
		assertEquals("say \\\"hi\\\" it\\'s", BravelixString.cleanWhitespace("  say \"hi\"\n\t it's "));
		assertEquals("abc", BravelixString.removeTags("a<br/>b</p><a href='x'>c</a>"));
		// With false the outer <p> is stripped; with true it is ensured, matching the tag in any
		// case and writing it in lower case.
		assertEquals("text", BravelixString.ensureOuterParagraph(" <p>text</p> ", false));
		assertEquals("<p>text</p>", BravelixString.ensureOuterParagraph("<P>text</P>", true));
		// A newline goes after every 3 characters, and the last piece may be shorter.
		assertEquals("abc\ndef\ng", BravelixString.chunk("abcdefg", 3));

		// A trailing * matches any rest, while "a*b" matches only the literal text, not "axb".
		List<String> patterns = List.of("org.*", "com.bravelix.*", "exact", "a*b");
		assertTrue(BravelixString.matchesAnyPattern("com.bravelix.core", patterns));
		assertTrue(BravelixString.matchesAnyPattern("exact", patterns) && BravelixString.matchesAnyPattern("a*b", patterns));
		assertFalse(BravelixString.matchesAnyPattern("axb", patterns) || BravelixString.matchesAnyPattern("exactly", patterns));
		// A non-string never matches, while * alone matches the empty string.
		assertFalse(BravelixString.matchesAnyPattern(42, List.of("*")));
		assertTrue(BravelixString.matchesAnyPattern("", List.of("*")));

		// Lines without "=" are skipped, and each line splits at its first "=" with no trimming,
		// so the key is "b " and the value " x=y".
		BravelixProperties props = BravelixString.getProperties("a=1\nb = x=y\nno equals sign\n");
		assertEquals(2, props.size());
		assertEquals(" x=y", props.getProperty("b "));
		// Each entry is written with a closing newline, and parsing the formatted text gives equal
		// properties.
		assertEquals("a=1\n", BravelixString.formatProperties(BravelixString.getProperties("a=1")));
		assertEquals(props, BravelixString.getProperties(BravelixString.formatProperties(props)));

		// All five predefined XML entities are produced, &apos; included.
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;&apos;&lt;/a&gt;", BravelixString.escapeXML("<a href=\"x\">&'</a>"));
		assertEquals("it\\'s \\\"q\\\"\\n", BravelixString.escapeForJavascript("it's \"q\"\n"));
		// Named and numeric entities are decoded; &#233; is é.
		assertEquals("<b> & \u00e9", BravelixString.unescape("&lt;b&gt; &amp; &#233;"));
		// An unknown i18n key shows as itself, without its tags.
		assertEquals("Save now", BravelixString.i18nSafe("Save <br/>now"));
	}

	@Test
	void listHelpers() {
		BravelixList<String> letters = new BravelixList<>("a", "b", "c", "d", "e");
		// The remainder forms a shorter last chunk, and an empty list gives no chunks.
		assertEquals(List.of(List.of("a", "b"), List.of("c", "d"), List.of("e")), letters.chunk(2));
		assertEquals(List.of(), new BravelixList<String>().chunk(2));
		// The neighbour comes back, or null at either end or when the element is absent.
		assertEquals("b", letters.after("a"));
		assertNull(letters.after("e"));
		assertNull(letters.after("zz"));
		assertEquals("d", letters.before("e"));
		assertNull(letters.before("a"));
		// Both lists leave out the element itself and are empty when it is absent.
		assertEquals(List.of("d", "e"), letters.objectsAfter("c"));
		assertEquals(List.of(), letters.objectsAfter("e"));
		assertEquals(List.of(), letters.objectsAfter("zz"));
		assertEquals(List.of("a", "b"), letters.objectsBefore("c"));
		assertEquals(List.of(), letters.objectsBefore("zz"));

		BravelixList<String> list = new BravelixList<>("a", null, "b", null, "a");
		// compact removes nulls and keeps duplicates and order.
		list.compact();
		assertEquals(List.of("a", "b", "a"), list);
		// With a missing anchor, insertAfter puts the item at the front and insertBefore at the
		// end, which gives y first and v last.
		list.insertAfter("x", "b");
		list.insertAfter("y", "zz");
		list.insertBefore("w", "b");
		list.insertBefore("v", "zz");
		assertEquals(List.of("y", "a", "w", "b", "x", "a", "v"), list);
		// Only one occurrence of each item is removed: the first "a" goes and the later "a" stays,
		// v goes, and the absent zz is ignored.
		list.subtract(List.of("a", "v", "zz"));
		assertEquals(List.of("y", "w", "b", "x", "a"), list);
		// Only missing items are appended, once each: q is added once and b is already present.
		list.ensureContains(List.of("q", "b", "q"));
		assertEquals(List.of("y", "w", "b", "x", "a", "q"), list);

		BravelixList<Object> mixed = new BravelixList<>("a", null, " ", " b ", "", 3);
		// join skips null and blank items and trims the rest, so " b " becomes "b".
		assertEquals("a,b,3", mixed.join(","));
		// removeBlanks returns a new list without null or blank items and leaves the others
		// untrimmed; the source still has all six.
		assertEquals(List.of("a", " b ", 3), BravelixList.removeBlanks(mixed));
		assertEquals(6, mixed.size());
		// The JSON array keeps each element's type: string, integer and boolean.
		BravelixList<?> parsed = BravelixList.fromJsonString("[\"a\", 2, true]");
		assertEquals(List.of("a", 2, true), parsed);
		assertEquals("[\"a\",2,true]", parsed.toJSON().toString());
	}

	@Test
	void mapHelpersAndInsertionOrder() {
		BravelixMap<String, Integer> sports = new BravelixMap<>(Map.of("soccer", 5, "hockey", 2, "football", 9, "cricket", 1));
		// Ascending by value gives cricket 1, hockey 2, soccer 5, football 9; by key, cricket,
		// football, hockey, soccer gives 1, 9, 2, 5.
		assertEquals(List.of("cricket", "hockey", "soccer", "football"), sports.getKeysSortedByValues());
		assertEquals(List.of(1, 9, 2, 5), sports.getValuesSortedByKeys());
		sports.put("none", null);
		// invert swaps keys and values and drops the entry whose value is null.
		assertEquals(Map.of(5, "soccer", 2, "hockey", 9, "football", 1, "cricket"), sports.invert());

		Map<String, String> m1 = new HashMap<>(Map.of("a", "1", "b", "2", "c", "3"));
		Map<String, String> m2 = new HashMap<>(Map.of("a", "1", "b", "2", "c", "x"));
		m1.put("n", null);
		// Only the listed keys are compared, and null on one side with the key absent on the other
		// counts as equal, as for "n" and "missing".
		assertTrue(BravelixMap.equalsKeySubset(m1, m2, List.of("a", "b", "n", "missing")));
		// A value against null differs, and so does a differing value.
		assertFalse(BravelixMap.equalsKeySubset(Map.of("n", "v"), m1, List.of("n")) || BravelixMap.equalsKeySubset(m1, m2, List.of("c")));
		// One null map differs from a non-null one, while two null maps are equal.
		assertFalse(BravelixMap.equalsKeySubset(m1, null, List.of("a")));
		assertTrue(BravelixMap.equalsKeySubset(null, null, List.of("a")));
		m2.put("blank", " ");
		m2.put("null", null);
		// Edits the map in place, dropping null and blank values.
		BravelixMap.removeBlanks(m2);
		assertEquals(Map.of("a", "1", "b", "2", "c", "x"), m2);

		BravelixOrderedMap<String, Integer> ordered = new BravelixOrderedMap<>();
		ordered.put("c", 1);
		ordered.put("a", 2);
		ordered.put("b", 3);
		ordered.put("a", 4); // a key put again keeps its first place
		assertEquals(List.of("c", "a", "b"), ordered.getKeysInOrder());
		Map<String, Integer> more = new LinkedHashMap<>();
		more.put("e", 5);
		more.put("d", 6);
		// New keys join in the given map's iteration order; the LinkedHashMap puts e before d.
		ordered.putAll(more);
		// putIfAbsent returns the existing value and leaves the order alone; a new key goes to the
		// end.
		assertEquals(1, ordered.putIfAbsent("c", 7));
		assertNull(ordered.putIfAbsent("f", 8));
		assertEquals(List.of("c", "a", "b", "e", "d", "f"), ordered.getKeysInOrder());
		// remove drops the key from the order, and clear empties it so the next put starts the
		// list again.
		ordered.remove("a");
		assertEquals(List.of("c", "b", "e", "d", "f"), ordered.getKeysInOrder());
		assertEquals(List.of(1, 3, 5, 6, 8), ordered.getKeysInOrder().stream().map(ordered::get).toList());
		ordered.clear();
		ordered.put("z", 0);
		assertEquals(List.of("z"), ordered.getKeysInOrder());
	}

	@Test
	void numbersLabelsPixelsAndBooleans() {
		// Reads an optional sign and digits after leading spaces and ignores the rest; no leading
		// number, or null, gives 0.
		assertEquals(42, BravelixNumber.parseInteger("42px"));
		assertEquals(-7, BravelixNumber.parseInteger(" -7 items"));
		assertEquals(0, BravelixNumber.parseInteger("px42") + BravelixNumber.parseInteger(null));
		assertEquals(12.5f, BravelixNumber.parseFloat("12.5px"));
		assertEquals(-0.5f, BravelixNumber.parseFloat("-0.5em"));
		assertEquals(12345678901L, BravelixNumber.parseLong("12345678901x"));
		assertEquals(12, BravelixNumber.integerValue("12"));
		// integerValue needs the whole string to be numeric; "12px" and null give 0.
		assertEquals(0, BravelixNumber.integerValue("12px") + BravelixNumber.integerValue(null));

		assertEquals("My page name", BravelixLabel.humanize("my-page_name"));
		// Only the first letter is raised, and a camel-case capital stays, so Notes keeps its N.
		assertEquals("Release Notes 2024", BravelixLabel.humanize("releaseNotes-2024"));
		// Lowercases and turns each space into a hyphen, so two spaces give two hyphens.
		assertEquals("my-page--title", BravelixLabel.labelize("My Page  Title"));

		// Adds to the leading number and appends px; a bare number works, and text with no number
		// throws.
		assertEquals("15px", BravelixUISupport.addPixelString("12px", 3));
		assertEquals("5px", BravelixUISupport.addPixelString("10", -5));
		assertThrows(NumberFormatException.class, () -> BravelixUISupport.addPixelString("auto", 1));

		// Trims and ignores case; anything outside these five, including "truthy", empty and null,
		// is false.
		for (String yes : new String[] { "true", " Yes ", "ON", "y", "1" }) {
			assertTrue(BravelixBoolean.booleanValue(yes), yes);
		}
		for (String no : new String[] { "false", "no", "0", "truthy", "", null }) {
			assertFalse(BravelixBoolean.booleanValue(no), no);
		}
		// The text valueFromBoolean gives for true reads back as true.
		assertTrue(BravelixBoolean.booleanValue(BravelixBoolean.valueFromBoolean(true)));
	}

	@Test
	void comparators() throws Exception {
		List<String> words = new ArrayList<>(Arrays.asList("banana", "Apple", null, "cherry"));
		// Null sorts first, and case is ignored.
		words.sort(CaseInsensitiveComparator.SINGLETON);
		assertEquals(Arrays.asList(null, "Apple", "banana", "cherry"), words);

		File b = new File(home, "b.txt"), a = new File(home, "A.txt"), c = new File(home, "C.txt");
		List<Object> files = new ArrayList<>(List.of(b, c, a));
		files.sort(new CaseInsensitiveFilenameComparator());
		assertEquals(List.of(a, b, c), files);
		assertTrue(new CaseInsensitiveFilenameComparator().compare("B", "a") < 0); // not a File: case counts
		for (File f : List.of(a, b, c)) {
			assertTrue(f.createNewFile());
		}
		// Fixed modification times make FileDateComparator order b, c, a, oldest first, with null
		// before every file.
		a.setLastModified(3_000_000L);
		b.setLastModified(1_000_000L);
		c.setLastModified(2_000_000L);
		files.add(null);
		files.sort(new FileDateComparator());
		assertEquals(Arrays.asList(null, b, c, a), files);

		Page old = new Page(), mid = new Page(), recent = new Page();
		old.setCreationDate(new Date(1_000L));
		mid.setCreationDate(new Date(2_000L));
		recent.setCreationDate(new Date(3_000L));
		List<Page> pages = new ArrayList<>(List.of(mid, recent, old));
		// Default order is by creation date ascending, and true reverses it.
		pages.sort(new CreateDateSortOrder());
		assertEquals(List.of(old, mid, recent), pages);
		pages.sort(new CreateDateSortOrder(true));
		assertEquals(List.of(recent, mid, old), pages);

		// Pages with a document identifier (by the space's pattern) first, by identifier and title;
		// the others by child position.
		Space docs = Confluence.createSpace("DOCS", "Docs", "", false);
		// The space's stored pattern decides what counts as an identifier. Matching is
		// case-sensitive, so "ab-9" gives none, and the match can sit anywhere in the title, as in
		// "Intro to AB-9".
		BravelixDataStore.setString(docs, BravelixDataStoreKeys.SPACE_DOCUMENT_IDENTIFIER_PATTERN_KEY, "[A-Z]+-\\d+");
		Page hr = page(docs, "HR-2 Leave policy", 0), ab = page(docs, "Intro to AB-9", 5);
		Page ab2 = page(docs, "AB-9 Addendum", 6), welcome = page(docs, "Welcome", 1), contacts = page(docs, "Contacts", 0);
		assertEquals("AB-9", BravelixApps.documentIdentifier(ab));
		assertNull(BravelixApps.documentIdentifier(page(docs, "ab-9 lower case", 0)));
		List<Page> sorted = new ArrayList<>(List.of(welcome, hr, ab2, contacts, ab));
		sorted.sort(new DocumentIdentifierPageTitleComparator());
		// The two AB-9 pages tie on the identifier and go by title, AB before HR, and then the
		// pages without one go by position: contacts at 0 before welcome at 1.
		assertEquals(List.of(ab2, ab, hr, contacts, welcome), sorted);
		// A broken pattern gives no identifiers.
		Space misc = Confluence.createSpace("MISC", "Misc", "", false);
		// An invalid pattern gives no identifiers instead of failing, so x and y fall back to
		// position (2 after 1), and a page with an identifier sorts before one without.
		BravelixDataStore.setString(misc, BravelixDataStoreKeys.SPACE_DOCUMENT_IDENTIFIER_PATTERN_KEY, "[A-Z");
		Page x = page(misc, "XY-1 First", 2), y = page(misc, "XY-2 Second", 1);
		assertNull(BravelixApps.documentIdentifier(x));
		assertTrue(new DocumentIdentifierPageTitleComparator().compare(x, y) > 0);
		assertTrue(new DocumentIdentifierPageTitleComparator().compare(ab, x) < 0);
	}

	/**
	 * Builds an unsaved page with only space, title and position set, all that the identifier
	 * comparator reads here.
	 */
	static Page page(Space space, String title, Integer position) {
		Page page = new Page();
		page.setSpace(space);
		page.setTitle(title);
		page.setPosition(position);
		return page;
	}
}
