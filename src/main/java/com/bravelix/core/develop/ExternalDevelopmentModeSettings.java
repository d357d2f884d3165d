/*
 * Reads and writes developer-mode settings in BravelixDataStore: the external-development toggle,
 * the external files location and a cache-disable flag. The toggle and location keys share the
 * prefix from getBandanaKey, while the cache flag has its own fixed key. Every setter writes its
 * value first and then calls notifyListeners. Listeners, such as the one ExternalDevelopmentMode
 * registers to clear its cached developerMode, therefore read the new value. getResourceLocation
 * builds repository paths separately, under the fixed /repos root.
 */
package com.bravelix.core.develop;

import com.bravelix.core.confluence.BravelixDataStore;
import com.bravelix.core.util.BravelixString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the settings that tell whether files in Confluence are loaded from
 * the developer directory or from the jar, and notifies listeners when they
 * change.
 * 
 */
public class ExternalDevelopmentModeSettings
{
	public static final String BRAVELIX_DEVELOPER_KEY = "bravelix.developer";
	public static final String THEMEDEV_TOGGLE_KEY = "toggle";
	public static final String EXTERNAL_LOCATION_KEY = "location";
	/**
	 * Standalone key, not built from getBandanaKey; any value that isSet accepts disables caching.
	 */
	public static final String DISABLE_CACHES_KEY = "com.bravelix.disable.caches";

	public static final String EXTERNAL_LOCATION_DEFAULT = "/repos/bravelix-theme-press/src/main/resources/theme-press";
	public static final String EXTERNAL_LOCATION_ROOT_DEFAULT = "/repos";
	public static final String ENABLE_THEMEDEV_ON_VALUE = "on";

	/**
	 * Read through getListeners, which creates the list on first use; direct access to the field
	 * may see null.
	 */
	protected static List<BravelixDeveloperSettingsListener> listeners;

	public static void addListener(BravelixDeveloperSettingsListener aListener)
	{
		getListeners().add(aListener);
	}

	/**
	 * Caches are on only when the flag is unset and developer mode is off. For example, toggle
	 * "on" with an existing external directory gives false even without the flag.
	 */
	public static boolean cachesEnabled()
	{
		String cacheSetting = BravelixDataStore.getString("", DISABLE_CACHES_KEY);
		// isDeveloperMode runs ExternalDevelopmentMode.shouldUseExternalFiles, which can clear the
		// toggle, notify listeners or create the symbolic link as side effects of this check.
		return !BravelixString.isSet(cacheSetting) && !ExternalDevelopmentMode.isDeveloperMode();
	}

	public static void disableCaches()
	{
		BravelixDataStore.setString("", DISABLE_CACHES_KEY, "on");
		notifyListeners();
	}

	public static void enableCaches()
	{
		BravelixDataStore.setString("", DISABLE_CACHES_KEY, null);
		// Listeners are notified even if the flag already had this value.
		notifyListeners();
	}

	/**
	 * Gives "bravelix.developer:com.bravelix.themepress:theme-base:", and the toggle and location keys
	 * append their suffix to it.
	 */
	protected static String getBandanaKey()
	{
		return BRAVELIX_DEVELOPER_KEY + ":"
				+ "com.bravelix.themepress:theme-base" + ":";
	}

	public static File getDeveloperModePropertiesLocation()
	{
		return new File(ExternalDevelopmentMode.getThemeDevFolder(),
				ExternalDevelopmentMode.CONFLUENCE_INSTALL_PROPERTIES_DIRECTORY);
	}

	protected static String getExternalDevelopmentKey()
	{
		// With the prefix this gives
		// "bravelix.developer:com.bravelix.themepress:theme-base:toggle".
		return getBandanaKey() + THEMEDEV_TOGGLE_KEY;
	}

	public static String getExternalLocation()
	{
		// Falls back to EXTERNAL_LOCATION_DEFAULT when nothing is stored under the location key.
		return BravelixDataStore.getString("", getExternalLocationKey(),
				EXTERNAL_LOCATION_DEFAULT);
	}

	protected static String getExternalLocationKey()
	{
		return getBandanaKey() + EXTERNAL_LOCATION_KEY;
	}

	protected static List<BravelixDeveloperSettingsListener> getListeners()
	{
		if (listeners == null)
		{
			listeners = new ArrayList<BravelixDeveloperSettingsListener>();
		}
		return listeners;
	}

	public static String getResourceLocation(String repositoryKey)
	{
		// Same as passing a null type, so no type folder is appended.
		return getResourceLocation(repositoryKey, null);
	}

	/**
	 * Builds a path under the fixed "/repos" root, dropping a leading "bravelix-" for the resources
	 * folder. For example ("bravelix-core", "css") gives
	 * "/repos/bravelix-core/src/main/resources/core/css". A null or empty type adds nothing, and
	 * repositoryKey must not be null.
	 */
	public static String getResourceLocation(String repositoryKey, String resourceType)
	{
		BravelixDataStore.getString("", getExternalLocationKey());

		// A key without the prefix, such as "theme-press", is used unchanged for both folder
		// names.
		String resourcesFolder = repositoryKey.startsWith("bravelix-") ? repositoryKey.substring("bravelix-".length())
				: repositoryKey;

		String typeFolder = BravelixString.isSet(resourceType)
				? "/" + resourceType
				: "";

		return EXTERNAL_LOCATION_ROOT_DEFAULT + "/"
				+ repositoryKey + "/src/main/resources/"
				+ resourcesFolder + typeFolder;
	}

	protected static void notifyListeners()
	{
		// Iterating a copy lets a listener add or remove listeners during notification without the
		// ArrayList iterator throwing ConcurrentModificationException.
		List<BravelixDeveloperSettingsListener> listenerCopy = new ArrayList<BravelixDeveloperSettingsListener>(
				getListeners());
		for (BravelixDeveloperSettingsListener listener : listenerCopy)
		{
			listener.externalDevelopmentModeSettingsChanged();
		}
	}

	public static void removeListener(BravelixDeveloperSettingsListener aListener)
	{
		getListeners().remove(aListener);
	}

	public static void setExternalLocation(String location)
	{
		BravelixDataStore.setString("", getExternalLocationKey(), location);
		notifyListeners();
	}

	public static void setUseThemeDevEnv(String themeDevEnabled)
	{
		// ExternalDevelopmentMode treats any value other than "on" as off; shouldUseExternalFiles
		// writes null here when the external directory is missing.
		BravelixDataStore
				.setString("", getExternalDevelopmentKey(), themeDevEnabled);
		notifyListeners();
	}

	public static String shouldUseThemeDevEnv()
	{
		// Callers compare this with ENABLE_THEMEDEV_ON_VALUE, so only a stored value that comes
		// out of trimToNull as exactly "on" enables external files.
		return BravelixString.trimToNull(BravelixDataStore
				.getString("", getExternalDevelopmentKey()));
	}
}
