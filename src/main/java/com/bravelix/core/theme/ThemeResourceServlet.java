package com.bravelix.core.theme;

import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.develop.ExternalDevelopmentMode;

import java.io.File;

/**
 * URLs of the theme resource servlet and the server locations of the files it serves in
 * developer mode.
 */
public class ThemeResourceServlet {

	protected static final String THEME_BASE_MODULE_KEY = "com.bravelix.themepress:theme-base";

	/**
	 * Servlet path used for rendered URLs, beside the direct (no render) path of
	 * ExternalDevelopmentMode.
	 */
	protected static final String RENDER_SERVLET_PATH = "/plugins/servlet/themepress/render";

	public static String directURL() {
		return ExternalDevelopmentMode.directURL(THEME_BASE_MODULE_KEY);
	}

	public static String renderURL() {
		return Confluence.getContextPath() + RENDER_SERVLET_PATH;
	}

	/**
	 * The module's folder in the developer directory of the Confluence installation; the theme-base
	 * key gives the symbolic link to the external development directory.
	 */
	public static String parseFileLocation(String moduleKey) {
		return new File(Confluence.getConfluenceInstallLocation(),
				ExternalDevelopmentMode.confluenceInstallFileLocation(moduleKey)).getPath();
	}

	/**
	 * A resource path such as "templates/x.vm" read from the external development directory.
	 */
	public static String getServerFileLocation(String resourcePath) {
		return new File(ExternalDevelopmentMode.externalFileLocation(), resourcePath).getPath();
	}
}
