package com.bravelix.core.develop;

import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixFile;

import java.io.File;

/**
 * This class is used to determine if we should load files from the developer
 * directory in the Confluence installation folder, or if we should load files
 * from the jar'd plugin.
 * 
 * The developer directory in the Confluence installation folder holds a
 * symbolic link that points to the external development directory
 * 
 */
public class ExternalDevelopmentMode
{
	/**
	 * Get location of Confluence installation that contains development files
	 */
	protected static final String CONFLUENCE_INSTALL_DEVELOPER_DIRECTORY = "developer";

	protected static final String CONFLUENCE_INSTALL_PROPERTIES_DIRECTORY = "properties";

	/**
	 * Get name of symbolic link in the developer directory that points to
	 * external development directory
	 */
	protected static final String EXTERNAL_SYM_LINK_NAME = "theme-press";

	/**
	 * Servlet path used for direct URLs
	 */
	protected static final String NO_RENDER_SERVLET_PATH = "/plugins/servlet/themepress/brikitservlet";

	/**
	 * Cleared to null by the listener below whenever any developer setting is written.
	 */
	protected static Boolean developerMode = null;

	/**
	 * Runs once when the class loads, so every later settings change resets developerMode.
	 */
	static
	{
		ExternalDevelopmentModeSettings
				.addListener(new BravelixDeveloperSettingsListener()
				{
					public void externalDevelopmentModeSettingsChanged()
					{
						developerMode = null;
					}
				});
	}

	/**
	 * Get a location within the Confluence developer directory (not the
	 * external development directory)
	 */
	public static String confluenceInstallFileLocation(String pluginFolder)
	{
		// Only the theme-base key is mapped to the link name; any other folder is used as given,
		// e.g. "foo" gives "developer/foo".
		if ("com.bravelix.themepress:theme-base".equals(pluginFolder))
		{
			pluginFolder = EXTERNAL_SYM_LINK_NAME;
		}
		return CONFLUENCE_INSTALL_DEVELOPER_DIRECTORY + "/" + pluginFolder;
	}

	/**
	 * Get a location outside the Confluence installation (the external
	 * development directory)
	 */
	public static String externalFileLocation()
	{
		return ExternalDevelopmentModeSettings.getExternalLocation();
	}

	public static File getThemeDevFolder()
	{
		return new File(Confluence.getConfluenceInstallLocation(),
				CONFLUENCE_INSTALL_DEVELOPER_DIRECTORY);
	}

	public static File getThemeDevSymLink()
	{
		return new File(getThemeDevFolder(), EXTERNAL_SYM_LINK_NAME);
	}

	public static boolean hasValidExternalFiles()
	{
		return new File(externalFileLocation()).isDirectory();
	}

	/**
	 * The link is created only after the directory check finds the external directory. If it is
	 * missing, the toggle is cleared, so later calls return false without warning again. Clearing
	 * it also notifies listeners.
	 */
	public static Boolean shouldUseExternalFiles()
	{
		boolean useExternal = useExternalFilesSetting();
		if (useExternal && !hasValidExternalFiles())
		{
			useExternal = false;
			BravelixLog
					.logWarning("Can't find external developer directory "
							+ externalFileLocation()
							+ "; using JAR files instead.");

			// if directory isn't valid, don't try to use it again
			ExternalDevelopmentModeSettings.setUseThemeDevEnv(null);
		}
		if (useExternal)
			ensureThemeDevSymLink();
		return useExternal;
	}

	public static boolean useExternalFilesSetting()
	{
		return ExternalDevelopmentModeSettings.ENABLE_THEMEDEV_ON_VALUE
				.equals(ExternalDevelopmentModeSettings
						.shouldUseThemeDevEnv());
	}

	/**
	 * Creates the developer folder and, when nothing exists at the link path, a symbolic link to
	 * the external location by running "ln -s". This needs that command on the host. Any failure
	 * is printed and swallowed, so callers go on without the link.
	 */
	public static void ensureThemeDevSymLink()
	{
		try
		{
			File symLocation = getThemeDevFolder();
			BravelixFile.ensurePathExists(symLocation);
			File symLink = getThemeDevSymLink();
			if (!symLink.exists())
			{
				String source = externalFileLocation();
				Process process = Runtime
						.getRuntime()
						.exec(
								new String[] { "ln", "-s", source,
										symLink.getAbsolutePath() });
				// Waits for ln to finish so the link is in place before returning.
				process.waitFor();
				process.destroy();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public static void removeThemeDevSymLink()
	{
		// The link is removed only while the toggle is on; otherwise it is left alone.
		if (!useExternalFilesSetting())
			return;

		File symLink = getThemeDevSymLink();
		if (symLink.exists())
		{
			symLink.delete();
		}
	}

	/**
	 * Returns the text after the first colon, here "theme-base".
	 */
	public static String themeKeyOnly()
	{
		String themeKey = "com.bravelix.themepress:theme-base";
		return themeKey.substring(themeKey.indexOf(':') + 1);
	}

	public static String directURL(String aThemeKey)
	{
		return Confluence.getContextPath() + NO_RENDER_SERVLET_PATH;
	}

	public static boolean isDesigning()
	{
		// Designing holds in developer mode or when caches are off, and isDeveloperMode runs the
		// full check each time.
		return isDeveloperMode() || !ExternalDevelopmentModeSettings.cachesEnabled();
	}

	/**
	 * Each call rereads the settings and may create the link or clear the toggle.
	 */
	public static boolean isDeveloperMode()
	{
		return shouldUseExternalFiles();
	}
}
