/*
 * Checks what the Confluence helper reports about the host: its version and build, dark features,
 * enabled apps, site title, home and install paths, XSRF tokens, temporary download files and
 * stack-trace text. The inherited `home` directory and `admin` user come from HostTest.
 * Process-wide state, such as the global version number and the bound ActionContext, is changed
 * inside try blocks and restored in finally, so that the later assertions and other tests see the
 * defaults again.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.util.GeneralUtil;
import com.atlassian.struts.xsrf.XsrfTokenGenerator;
import com.bravelix.core.HostTest;
import java.io.File;
import java.nio.file.Files;
import org.apache.struts2.ActionContext;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import standin.Standin;

class EnvironmentTest extends HostTest {
	@Test
	void versionsAndFeatures() {
		// The current version and build are saved first because GeneralUtil.setVersion changes
		// values for the whole process, and the finally block must put them back even if an
		// assertion fails.
		String version = GeneralUtil.getVersionNumber(), build = GeneralUtil.getBuildNumber();
		GeneralUtil.setVersion("8.5.3", "8503");
		try {
			assertEquals("8.5.3", Confluence.getConfluenceVersionNumber());
			assertEquals("8503", Confluence.getConfluenceBuildNumber());
			assertTrue(Confluence.isConfluenceVersionAtLeast("8.4.9"));
			assertTrue(Confluence.isConfluenceVersionAtLeast("8.5"));
			assertTrue(Confluence.isConfluenceVersionAtLeast("8.5.3"));
			assertFalse(Confluence.isConfluenceVersionAtLeast("8.5.3.1"));
			assertFalse(Confluence.isConfluenceVersionAtLeast("8.10"));
		} finally {
			GeneralUtil.setVersion(version, build);
		}
		assertFalse(Confluence.isDarkFeatureEnabled("beta.editor"));
		// The new dashboard is on by default, and the site feature "simple.dashboard.disabled"
		// turns it off, so the two checks move in opposite directions once the features are
		// enabled.
		assertTrue(Confluence.isNewDashboardEnabledForCurrentUser());
		Confluence.getDarkFeaturesManager().enableSiteFeature("beta.editor");
		Confluence.getDarkFeaturesManager().enableSiteFeature("simple.dashboard.disabled");
		assertTrue(Confluence.isDarkFeatureEnabled("beta.editor"));
		assertFalse(Confluence.isNewDashboardEnabledForCurrentUser());

		// The plugin and one of its modules are enabled separately. The add-on check goes by
		// plugin key and the module check by the full "plugin:module" key, so the "panel" module
		// of an enabled plugin still reports false.
		Confluence.getPluginAccessor().enablePlugin("com.example.app");
		Confluence.getPluginAccessor().enablePluginModule("com.example.app:macro");
		assertTrue(Confluence.isAddOnEnabled("com.example.app"));
		assertFalse(Confluence.isAddOnEnabled("com.example.other"));
		assertTrue(Confluence.isAddOnModuleEnabled("com.example.app:macro"));
		assertFalse(Confluence.isAddOnModuleEnabled("com.example.app:panel"));

		Confluence.getGlobalSettings().setSiteTitle("Team Wiki");
		assertEquals("Team Wiki", Confluence.getSiteTitle());
	}

	@Test
	void locationsTokensAndFiles() throws Exception {
		assertEquals(home.getPath(), Confluence.getConfluenceHome());
		// With no servlet context bound, the install location is the empty string rather than
		// null.
		assertEquals("", Confluence.getConfluenceInstallLocation());
		// The expected directory is "shared-home" under the local home, not the raw "shared" value
		// of the property.
		Confluence.getBootstrapManager().setProperty("confluence.cluster.home", "shared");
		assertEquals(new File(home, "shared-home"), Confluence.getConfluenceHomeDirectory());

		File install = new File(home, "install");
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The base path "file:" plus install makes the web root resolve to the install folder,
		// which is what getConfluenceInstallLocation reports while the context is bound.
		ActionContext.of().withServletContext(new MockServletContext("file:" + install, new FileSystemResourceLoader()))
				.withServletRequest(request).bind();
		try {
			assertEquals(install.getPath(), Confluence.getConfluenceInstallLocation());
			XsrfTokenGenerator tokens = new XsrfTokenGenerator();
			// The token stays the same for the bound request across calls, and a different request
			// gets a different one.
			String token = Confluence.getToken(tokens);
			assertEquals(token, Confluence.getToken(tokens));
			assertNotEquals(token, Confluence.getToken(tokens, new MockHttpServletRequest()));
		} finally {
			ActionContext.clear();
		}
		// generateToken is not tied to a request, so two calls give different values.
		assertNotEquals(Confluence.generateToken(), Confluence.generateToken());

		String path = Confluence.createDownloadableFile("report", "csv", "a,b\n1,2");
		// The returned path is "/download/" followed by a path relative to home, so stripping that
		// prefix locates the written file.
		File file = new File(home, path.substring("/download/".length()));
		assertTrue(path.startsWith("/download/temp/report") && path.endsWith(".csv"));
		assertEquals("a,b\n1,2", Files.readString(file.toPath()));
		// Only admin, the default signed-in user here, is let through; bob is refused the same
		// path.
		assertTrue(Confluence.getGateKeeper().isAccessPermitted(path, admin));
		assertFalse(Confluence.getGateKeeper().isAccessPermitted(path, Standin.createUser("bob")));

		// The text begins with the exception's own toString and then lists its frames, including
		// this test method.
		String trace = Confluence.stackTraceAsString(new IllegalStateException("boom"));
		assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
		assertTrue(trace.contains("EnvironmentTest.locationsTokensAndFiles"));
	}
}
