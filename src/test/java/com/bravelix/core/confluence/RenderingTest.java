/*
 * Exercises rendering and conversion of content in one test: pages in a new space are rendered by
 * object, id and space key plus title, wiki markup becomes storage format, storage round-trips
 * through the editor form, macros are serialised to storage XML, excerpts and plain text are read
 * from bodies, pages are found by the macros they use, and two versions of a page are diffed.
 * Later steps reuse the space, the pages and the excerpt storage string built earlier, so the
 * steps must keep their order.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.renderer.WikiRenderException;
import com.atlassian.confluence.search.v2.SearchResult;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.atlassian.spring.container.ContainerManager;
import com.bravelix.core.HostTest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class RenderingTest extends HostTest {
	@Test
	void rendersConvertsAndDiffs() throws Exception {
		Space space = Confluence.createSpace("DOC", "Docs", "", false);
		Page home = Confluence.createPage(space, "Home", "<p>Welcome home</p>", false, null);
		Page guide = Confluence.createPage(space, "Guide", "<p>Read <b>this</b> first</p>", false, home);

		assertEquals("<p>Read <b>this</b> first</p>", Confluence.render(guide));
		assertEquals("<p>Read <b>this</b> first</p>", Confluence.render(guide.getId()));
		assertEquals("<p>Welcome home</p>", Confluence.render("DOC", "Home"));
		// An unknown title gives an empty string, not null or an exception.
		assertEquals("", Confluence.render("DOC", "Missing"));
		assertEquals("<p>x</p>", Confluence.render("<p>x</p>", home));

		// A single newline becomes a line break inside one paragraph, a blank line starts a new
		// paragraph, and the less-than sign is escaped.
		assertEquals("<p>One<br />two</p><p>a &lt; b</p>", Confluence.renderWikiMarkup("One\ntwo\n\na < b", home));
		// Collects conversion errors handed back by the three-argument migration; plain text is
		// expected to add none.
		List<RuntimeException> errors = new ArrayList<>();
		assertEquals("<p>Hello</p>", Confluence.migrateWikiMarkupToStorage("Hello", home, errors));
		assertTrue(errors.isEmpty());
		assertEquals("<p>Hi</p>", Confluence.migrateWikiMarkupToStorage("Hi", space));
		// Null markup is not treated as empty text: the migration throws.
		assertThrows(WikiRenderException.class, () -> Confluence.migrateWikiMarkupToStorage(null, space));

		assertEquals(guide.getBodyAsString(), Confluence.storageFormatToView(guide.getBodyAsString(), guide));
		String editor = Confluence.convertToEditorContent(guide.getBodyAsString(), guide);
		assertEquals(guide.getBodyAsString(), Confluence.convertToStorageFormat(editor, guide));
		assertThrows(XhtmlException.class, () -> Confluence.convertToStorageFormat(null, guide));
		// With the formatConverter component registered as null in the container, the conversion
		// is still expected to give the same storage body.
		ContainerManager.registerComponent("formatConverter", null);
		assertEquals(guide.getBodyAsString(), Confluence.convertToStorageFormat(editor, guide));

		// One parameter and a rich-text body; the expected storage puts the parameters before the
		// body.
		MacroDefinition excerpt = new MacroDefinition("excerpt", Map.of("hidden", "false"), "<p>Short <i>tale</i></p>");
		String storage = Confluence.macroAsStorage(guide, excerpt);
		assertEquals("<ac:structured-macro ac:name=\"excerpt\"><ac:parameter ac:name=\"hidden\">false</ac:parameter>"
				+ "<ac:rich-text-body><p>Short <i>tale</i></p></ac:rich-text-body></ac:structured-macro>", storage);
		assertEquals(storage, Confluence.macroToStorageFormat(excerpt, guide));
		assertEquals(storage, Confluence.render(excerpt, guide));
		// A null macro, or one whose name is blank, serialises to an empty string.
		assertEquals("", Confluence.macroAsStorage(guide, null));
		assertEquals("", Confluence.render(new MacroDefinition(" ", null, null), guide));

		// Story carries the excerpt macro after an intro paragraph, so its excerpt is the macro
		// body; Guide has no excerpt macro, so its excerpt is the body's plain text.
		Page story = Confluence.createPage(space, "Story", "<p>Intro</p>" + storage, false, null);
		assertEquals("<p>Short <i>tale</i></p>", Confluence.getExcerpt(story));
		assertEquals("Read this first", Confluence.getExcerpt(guide));
		assertEquals("<p>Read <b>this</b> first</p>", Confluence.getBodyAsString(guide));
		assertEquals("Read this first", Confluence.getBodyPlainText(guide));
		// A space created with an empty description gives empty plain text.
		assertEquals("", Confluence.getBodyPlainText(space.getDescription()));

		List<String> titles = new ArrayList<>();
		// Only Story contains an excerpt macro, so it is the single hit.
		for (SearchResult result : Confluence.findPagesUsingMacro("excerpt")) titles.add(result.getDisplayTitle());
		assertEquals(List.of("Story"), titles);

		// Saving makes a new version; the diff marks the changed word with del and ins inside the
		// bold element and pads the tokens with spaces.
		Confluence.savePage(guide, "<p>Read <b>that</b> first</p>", "v2", false);
		assertEquals("<p> Read <b> <del>this</del> <ins>that</ins> </b> first </p>",
				Confluence.diffPageContents(Confluence.getPreviousVersion(guide), guide));

		// An excerpt ends at its own closing tag, and its body holds the macros nested in it.
		String inner = "<p>Done <ac:structured-macro ac:name=\"status\"><ac:parameter ac:name=\"title\">OK</ac:parameter>"
				+ "</ac:structured-macro></p><ac:structured-macro ac:name=\"info\"><ac:rich-text-body><p>Note</p>"
				+ "</ac:rich-text-body></ac:structured-macro>";
		// Inner holds two closing structured-macro tags before the excerpt's own, so stopping at
		// the first one would cut the status macro short; the After paragraph must stay out of the
		// result.
		Page status = Confluence.createPage(space, "Status", "<ac:structured-macro ac:name=\"excerpt\"><ac:rich-text-body>"
				+ inner + "</ac:rich-text-body></ac:structured-macro><p>After</p>", false, null);
		assertEquals(inner, Confluence.getExcerpt(status));
	}
}
