/*
 * Tests the developer-mode toggle kept by ExternalDevelopmentModeSettings, the symbolic link
 * ExternalDevelopmentMode makes in the install folder's developer directory, and the file
 * locations ThemeResourceServlet serves from. Before each test, a mock servlet context rooted at
 * an install folder in the run's home is bound to the Struts ActionContext, and the base URL is
 * set with a /docs context path. After each test the context is cleared. A lambda listener adds
 * one to an AtomicInteger on every settings notification, so the tests also fix how many
 * notifications the setters send.
 */
package com.bravelix.core.develop;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.spring.container.ContainerManager;
import com.bravelix.core.HostTest;
import com.bravelix.core.theme.ThemeResourceServlet;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.struts2.ActionContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

/** J28: the developer mode toggle, its folder link, caches, listeners and the theme servlet locations. */
class DeveloperModeTest extends HostTest {
	/**
	 * Install folder of the mock web application, set fresh before each test; the link path and
	 * served paths are checked against it.
	 */
	File install;

	@BeforeEach
	void servletContext() {
		// The host's web application, installed in the run's home folder.
		install = new File(home, "install");
		install.mkdirs();
		// The servlet context's real path is the install folder, so the developer link and
		// parseFileLocation resolve inside it; FileSystemResourceLoader reads the file: location
		// as a plain folder.
		ActionContext.of().withServletContext(new MockServletContext("file:" + install.getPath(), new FileSystemResourceLoader())).bind();
		((SettingsManager) ContainerManager.getComponent("settingsManager")).getGlobalSettings().setBaseUrl("http://wiki.example.com/docs");
	}

	@AfterEach
	void clearContext() {
		// Unbinds the servlet context so a later test that binds its own, or none, doesn't see
		// this one.
		ActionContext.clear();
	}

	@Test
	void togglesDeveloperModeAndLinksTheExternalFolder() throws Exception {
		AtomicInteger changes = new AtomicInteger();
		// Each settings change notification adds one to changes.
		BravelixDeveloperSettingsListener listener = changes::incrementAndGet;
		ExternalDevelopmentModeSettings.addListener(listener);
		try {
			// Nothing has been stored yet, so the default location is read.
			assertEquals(ExternalDevelopmentModeSettings.EXTERNAL_LOCATION_DEFAULT, ExternalDevelopmentModeSettings.getExternalLocation());
			File external = new File(home, "theme"), missing = new File(home, "missing");
			ExternalDevelopmentModeSettings.setExternalLocation(missing.getPath());
			// The stored path is returned as set, even though that folder doesn't exist.
			assertEquals(missing.getPath(), ExternalDevelopmentMode.externalFileLocation());

			// The folder is missing: the toggle is cleared, developer mode stays off and no link is made.
			ExternalDevelopmentModeSettings.setUseThemeDevEnv(" on ");
			assertFalse(ExternalDevelopmentMode.isDeveloperMode());
			assertNull(ExternalDevelopmentModeSettings.shouldUseThemeDevEnv());
			File link = new File(install, "developer/theme-press");
			// NOFOLLOW_LINKS makes a dangling link count as existing, so this proves no link was
			// made at all.
			assertFalse(Files.exists(link.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS));
			// Three notifications have arrived since the listener was added, counting those from
			// the toggle being set and then cleared.
			assertEquals(3, changes.get());

			ExternalDevelopmentModeSettings.setExternalLocation(external.getPath()); // the location corrected
			// The folder is created only after the location points at it, so it exists when the
			// toggle is turned on below.
			Files.createDirectories(new File(external, "templates").toPath());
			Files.writeString(new File(external, "templates/page.vm").toPath(), "$title");
			// With the folder present, turning the toggle on enables developer and designing mode,
			// turns caches off and makes the link.
			ExternalDevelopmentModeSettings.setUseThemeDevEnv("on");
			assertTrue(ExternalDevelopmentMode.isDeveloperMode());
			assertTrue(ExternalDevelopmentMode.isDesigning());
			assertFalse(ExternalDevelopmentModeSettings.cachesEnabled());
			assertEquals(link, ExternalDevelopmentMode.getThemeDevSymLink());
			// The link in install/developer points directly at the external folder.
			assertEquals(external.toPath(), Files.readSymbolicLink(link.toPath()));
			// The theme key maps to the theme-press link, so theme files are read through the
			// link.
			String served = ThemeResourceServlet.parseFileLocation("com.bravelix.themepress:theme-base");
			assertEquals(link.getPath(), served);
			assertEquals("$title", Files.readString(new File(served, "templates/page.vm").toPath()));
			// Relative server paths resolve against the external folder itself, not against the
			// link.
			assertEquals(new File(external, "templates/page.vm").getPath(), ThemeResourceServlet.getServerFileLocation("templates/page.vm"));

			ExternalDevelopmentMode.removeThemeDevSymLink();
			assertFalse(Files.exists(link.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS));
			ExternalDevelopmentModeSettings.setUseThemeDevEnv(null);
			assertFalse(ExternalDevelopmentMode.isDeveloperMode());
			// With developer mode off, a key other than the theme key maps to developer/<key>
			// under install.
			assertEquals(new File(install, "developer/foo").getPath(), ThemeResourceServlet.parseFileLocation("foo"));
			// Server locations still use the stored external folder after developer mode is turned
			// off.
			assertEquals(new File(external, "a.css").getPath(), ThemeResourceServlet.getServerFileLocation("a.css"));
			// Three more notifications arrived between the two counts.
			assertEquals(6, changes.get());
		} finally {
			// Removed in finally so a failed assertion doesn't leave the listener registered for
			// later tests.
			ExternalDevelopmentModeSettings.removeListener(listener);
		}
		// The count stays at 6 after this change, which shows a removed listener gets no notice.
		ExternalDevelopmentModeSettings.setExternalLocation(null);
		assertEquals(6, changes.get());
	}

	@Test
	void cachesListenersAndLocations() {
		AtomicInteger changes = new AtomicInteger();
		BravelixDeveloperSettingsListener listener = changes::incrementAndGet;
		ExternalDevelopmentModeSettings.addListener(listener);
		// Caches start enabled, and designing is off while developer mode is off.
		assertTrue(ExternalDevelopmentModeSettings.cachesEnabled());
		assertFalse(ExternalDevelopmentMode.isDesigning());
		// Disabling caches alone turns designing on, without the developer toggle.
		ExternalDevelopmentModeSettings.disableCaches();
		assertFalse(ExternalDevelopmentModeSettings.cachesEnabled());
		assertTrue(ExternalDevelopmentMode.isDesigning());
		// The listener is removed before caches are enabled again, so only disableCaches is
		// counted, which gives 1.
		ExternalDevelopmentModeSettings.removeListener(listener);
		ExternalDevelopmentModeSettings.enableCaches();
		assertTrue(ExternalDevelopmentModeSettings.cachesEnabled());
		assertEquals(1, changes.get());

		// A resource location is the repository root plus src/main/resources/<name>.
		assertEquals("/repos/themes/src/main/resources/themes", ExternalDevelopmentModeSettings.getResourceLocation("themes"));
		// The theme key maps to developer/theme-press, and any other key maps to developer/<key>.
		assertEquals("developer/theme-press", ExternalDevelopmentMode.confluenceInstallFileLocation("com.bravelix.themepress:theme-base"));
		assertEquals("developer/foo", ExternalDevelopmentMode.confluenceInstallFileLocation("foo"));
		assertEquals("theme-base", ExternalDevelopmentMode.themeKeyOnly());
		// directURL ignores its argument; the result is the /docs path of the base URL set in
		// setup followed by the servlet path.
		assertEquals("/docs/plugins/servlet/themepress/brikitservlet", ExternalDevelopmentMode.directURL("any"));
		assertEquals("/docs/plugins/servlet/themepress/brikitservlet", ThemeResourceServlet.directURL());
		assertEquals("/docs/plugins/servlet/themepress/render", ThemeResourceServlet.renderURL());
		// The leading "bravelix-" is dropped for the resources folder.
		assertEquals("/repos/bravelix-core/src/main/resources/core/css",
				ExternalDevelopmentModeSettings.getResourceLocation("bravelix-core", "css"));
	}
}
