/*
 * Renders Velocity templates from the classpath with a map or a ready context, renders inline
 * template text, and checks that developer mode reads a template from an external directory
 * instead. The last test shows that the default context map is built once and cached until reset,
 * so a changed base URL reaches it only after resetDefaultVelocityContext is called.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.bravelix.core.HostTest;
import com.bravelix.core.develop.ExternalDevelopmentModeSettings;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.apache.struts2.ActionContext;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

class VelocityTest extends HostTest {
	@Test
	void rendersTemplatesAndText() throws Exception {
		// The template prints the name, then each item followed by a comma, so two items leave a
		// trailing comma.
		assertEquals("Hello Ann: a,b,", Confluence.getRenderedVelocityTemplate("templates/x.vm",
				Map.of("name", "Ann", "items", List.of("a", "b"))));
		VelocityContext context = new VelocityContext(Map.of("name", "Bob", "items", List.of()));
		assertEquals("Hello Bob: ", Confluence.getRenderedVelocityTemplate("templates/x.vm", context));
		// The map holds exactly the entries the context was built with.
		assertEquals(Map.of("name", "Bob", "items", List.of()), Confluence.contextAsMap(context));
		// A missing template throws rather than rendering as empty.
		assertThrows(ResourceNotFoundException.class, () -> Confluence.getRenderedVelocityTemplate("templates/none.vm", Map.of()));

		// The #set directive adds one to a, so two becomes three.
		assertEquals("3 apples", Confluence.getRenderedVelocityContent("#set($n = $a + 1)$n apples", Map.of("a", 2)));
		// The safe render turns the quote entities in the value back into quote characters.
		assertEquals("say \"hi\"", Confluence.renderSafeVelocityTemplate("say $q", Map.of("q", "&quot;hi&quot;")));
		assertEquals("Hello Cy: x,", Confluence.renderWithVelocityContext("templates/x.vm", Map.of("name", "Cy", "items", List.of("x"))));
	}

	@Test
	void developerModeReadsTheExternalFile() throws Exception {
		// The servlet context root points at an install directory the test never fills.
		File install = new File(home, "install");
		File external = new File(home, "ext/theme-press");
		new File(external, "templates").mkdirs();
		Files.writeString(new File(external, "templates/x.vm").toPath(), "External $name");
		// A bound action context supplies the servlet context; clearing it in finally keeps it out
		// of later tests even when the assertion fails.
		ActionContext.of().withServletContext(new MockServletContext("file:" + install.getAbsolutePath(), new FileSystemResourceLoader())).bind();
		try {
			ExternalDevelopmentModeSettings.setExternalLocation(external.getPath());
			ExternalDevelopmentModeSettings.setUseThemeDevEnv("on");
			// With the external location set and theme development mode on, the external file is
			// rendered in place of the classpath template.
			assertEquals("External Dee\n", Confluence.renderWithVelocityContext("templates/x.vm", Map.of("name", "Dee")));
		} finally {
			ActionContext.clear();
		}
	}

	@Test
	void defaultContextIsKeptUntilReset() {
		// Resetting first keeps a context cached by an earlier test, built from another base URL,
		// from being reused.
		BravelixVelocityContext.resetDefaultVelocityContext();
		Map<String, Object> first = BravelixVelocityContext.getDefaultVelocityContext();
		assertEquals("/confluence", first.get("contextPath"));
		assertSame(first, BravelixVelocityContext.getDefaultVelocityContext());

		// The new base URL shows in a freshly built context map but not in the cached default.
		Confluence.getGlobalSettings().setBaseUrl("https://wiki.example.com/w");
		assertEquals("https://wiki.example.com/w", Confluence.getVelocityContextAsMap().get("baseUrl"));
		assertSame(first, BravelixVelocityContext.getDefaultVelocityContext());
		BravelixVelocityContext.resetDefaultVelocityContext();
		Map<String, Object> second = BravelixVelocityContext.getDefaultVelocityContext();
		assertNotSame(first, second);
		// After the reset the context path is the path part of the new base URL.
		assertEquals("/w", second.get("contextPath"));
		assertEquals("Wiki", second.get("siteTitle"));
	}
}
