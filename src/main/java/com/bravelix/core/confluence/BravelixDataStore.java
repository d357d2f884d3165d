/*
 * Stores typed values per space in plugin settings, or site-wide when no space key is given, and
 * converts that store and page content properties to and from JSON arrays of key, type and value
 * objects. Every getter, setter and remove reaches the settings through getSettings, with Space
 * overloads first mapped by spaceKey, so a null Space resolves to the global settings. The export
 * methods produce arrays the apply methods read back, which lets copySpaceMetadata move one
 * space's values to another by exporting and then applying. Values come back cast to the type the
 * caller asks for.
 */
package com.bravelix.core.confluence;

import com.atlassian.confluence.content.ContentProperty;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.json.jsonorg.JSONArray;
import com.atlassian.json.jsonorg.JSONObject;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixMap;
import com.bravelix.core.util.BravelixString;

import java.util.HashMap;
import java.util.Map;

public class BravelixDataStore {

	public static final String METADATA_KEY_KEY = "key";
	public static final String METADATA_TYPE_KEY = "type";
	public static final String METADATA_TYPE_BOOLEAN = "boolean";
	public static final String METADATA_TYPE_INTEGER = "integer";
	public static final String METADATA_TYPE_STRING = "string";
	public static final String METADATA_TYPE_TEXT = "text";
	public static final String METADATA_TYPE_MAP = "map";
	public static final String METADATA_VALUE_KEY = "value";

	// Page metadata

	public static void applyPageMetadata(JSONArray metadata, AbstractPage toPage) {
		// Only string and text types are written to the page; every value is read with getString,
		// and any other type is logged as a warning and skipped.
		for (var property : metadata.objects()) {
			var key = property.getString(METADATA_KEY_KEY);
			var type = property.getString(METADATA_TYPE_KEY);
			var value = property.getString(METADATA_VALUE_KEY);
			if (METADATA_TYPE_STRING.equals(type)) {
				Confluence.getContentPropertyManager().setStringProperty(toPage, key, value);
			} else if (METADATA_TYPE_TEXT.equals(type)) {
				Confluence.getContentPropertyManager().setTextProperty(toPage, key, value);
			} else {
				BravelixLog.logWarning("Found property: " + key + " of unknown type: " + type
						+ " when applying metadata to " + toPage);
			}
		}
	}

	// Space metadata

	public static void applySpaceMetadata(JSONArray metadata, Space toSpace) {
		// Unlike page metadata, each value is read with the JSONObject accessor for its declared
		// type; unknown types are logged as errors and skipped.
		for (var property : metadata.objects()) {
			var key = property.getString(METADATA_KEY_KEY);
			var type = property.getString(METADATA_TYPE_KEY);
			if (METADATA_TYPE_STRING.equals(type)) {
				setString(toSpace, key, property.getString(METADATA_VALUE_KEY));
			} else if (METADATA_TYPE_BOOLEAN.equals(type)) {
				setBoolean(toSpace, key, property.getBoolean(METADATA_VALUE_KEY));
			} else if (METADATA_TYPE_INTEGER.equals(type)) {
				setInteger(toSpace, key, property.getInt(METADATA_VALUE_KEY));
			} else {
				BravelixLog.logError("Unsupported Bravelix Data Store type found for " + key + " (" + type + ")");
			}
		}
	}

	public static void copySpaceMetadata(Space fromSpace, Space toSpace) {
		// The export holds only the known boolean and string keys from getDataStoreContents, so
		// integer and map settings are not copied; with a null fromSpace the site-wide values are
		// read.
		applySpaceMetadata(getSpaceMetadata(fromSpace), toSpace);
	}

	/**
	 * Every page property is exported with its string value and type string, or, for a text
	 * property, with its text value and type text.
	 */
	public static JSONArray getPageMetadata(AbstractPage fromPage) {
		var metadata = new JSONArray();
		var properties = fromPage.getProperties();

		for (ContentProperty contentProperty : properties.asList()) {
			var key = contentProperty.getName();

			var property = new JSONObject();
			property.put(METADATA_KEY_KEY, key);
			var isText = contentProperty.getTextValue() != null;
			// Example: a property with text value "x" exports as key, value "x" and type text,
			// which applyPageMetadata writes back with setTextProperty.
			property.put(METADATA_VALUE_KEY, isText ? contentProperty.getTextValue() : contentProperty.getStringValue());
			property.put(METADATA_TYPE_KEY, isText ? METADATA_TYPE_TEXT : METADATA_TYPE_STRING);

			metadata.put(property);
		}

		return metadata;
	}

	public static JSONArray getSpaceMetadata(Space space) {
		var metadata = new JSONArray();
		var dataStoreContents = getDataStoreContents(space);
		for (var key : dataStoreContents.keySet()) {
			if (!(key instanceof String)) {
				continue;
			}
			var value = dataStoreContents.get(key);
			var property = new JSONObject();
			property.put(METADATA_KEY_KEY, key);
			if (value instanceof String) {
				property.put(METADATA_VALUE_KEY, value);
				property.put(METADATA_TYPE_KEY, METADATA_TYPE_STRING);
			} else if (value instanceof Boolean) {
				property.put(METADATA_VALUE_KEY, value);
				property.put(METADATA_TYPE_KEY, METADATA_TYPE_BOOLEAN);
			} else if (value instanceof Integer) {
				property.put(METADATA_VALUE_KEY, value);
				property.put(METADATA_TYPE_KEY, METADATA_TYPE_INTEGER);
			} else {
				// A null value, which getString returns for an unset string key, also lands here,
				// so unset strings are logged and left out of the export.
				BravelixLog.logError("Unsupported Bravelix Data Store type found for " + key + " (" + value + ")");
				continue;
			}
			metadata.put(property);
		}
		return metadata;
	}

	// Data Store

	protected static PluginSettings getSettings(Space space) {
		// Space overloads convert with spaceKey and delegate to the String overloads, so both
		// forms reach the same settings.
		return getSettings(spaceKey(space));
	}

	/**
	 * Keys rejected by BravelixString.isSet select the global settings. spaceKey(null) passes null
	 * here for the site-wide store.
	 */
	protected static PluginSettings getSettings(String spaceKey) {
		var factory = Confluence.getPluginSettingsFactory();
		// A settings object is created from the factory on every call, and each read or write goes
		// straight to it.
		return BravelixString.isSet(spaceKey) ? factory.createSettingsForKey(spaceKey)
				: factory.createGlobalSettings();
	}

	public static Map<String, Object> getDataStoreContents(Space space) {
		var contents = new HashMap<String, Object>();

		// Which known keys are read depends only on whether a space is given: the global lists for
		// null, the space lists otherwise.
		var keys = (null == space) ? BravelixDataStoreKeys.KNOWN_GLOBAL_BOOLEAN_KEYS
				: BravelixDataStoreKeys.KNOWN_SPACE_BOOLEAN_KEYS;
		for (var key : keys) {
			// getBoolean turns an unset key into false, so every known boolean key appears with a
			// value, while unset string keys map to null.
			contents.put(key, getBoolean(space, key));
		}

		keys = (null == space) ? BravelixDataStoreKeys.KNOWN_GLOBAL_STRING_KEYS
				: BravelixDataStoreKeys.KNOWN_SPACE_STRING_KEYS;
		for (var key : keys) {
			contents.put(key, getString(space, key));
		}

		return contents;
	}

	public static Boolean getBoolean(Space space, String key) {
		return getBoolean(spaceKey(space), key);
	}

	public static Boolean getBoolean(String spaceKey, String key) {
		var value = getSettings(spaceKey).get(key);
		// An unset key reads as false; a stored value is cast to Boolean.
		return (null == value) ? false : (Boolean) value;
	}

	public static Integer getInteger(Space space, String key) {
		return getInteger(spaceKey(space), key);
	}

	public static Integer getInteger(String spaceKey, String key) {
		// Unlike getBoolean, an unset key gives null here.
		return (Integer) getSettings(spaceKey).get(key);
	}

	public static BravelixMap<String, String> getMap(Space space, String key) {
		return getMap(spaceKey(space), key);
	}

	public static BravelixMap<String, String> getMap(String spaceKey, String key) {
		return (BravelixMap<String, String>) getSettings(spaceKey).get(key);
	}

	public static String getString(Space space, String key, String defaultValue) {
		var value = getString(space, key);
		// The default applies only when the key is unset, not when an empty string is stored.
		return (null == value) ? defaultValue : value;
	}

	public static String getString(Space space, String key) {
		return getString(spaceKey(space), key);
	}

	public static String getString(String spaceKey, String key, String defaultValue) {
		var value = getString(spaceKey, key);
		return (null == value) ? defaultValue : value;
	}

	public static String getString(String spaceKey, String key) {
		return (String) getSettings(spaceKey).get(key);
	}

	public static void removeSetting(Space space, String key) {
		removeSetting(spaceKey(space), key);
	}

	public static void removeSetting(String spaceKey, String key) {
		getSettings(spaceKey).remove(key);
	}

	public static void setBoolean(Space space, String key, Boolean value) {
		setBoolean(spaceKey(space), key, value);
	}

	public static void setBoolean(String spaceKey, String key, Boolean value) {
		getSettings(spaceKey).put(key, value);
	}

	public static void setInteger(Space space, String key, Integer value) {
		setInteger(spaceKey(space), key, value);
	}

	public static void setInteger(String spaceKey, String key, Integer value) {
		getSettings(spaceKey).put(key, value);
	}

	public static void setMap(Space space, String key, Map<String, String> value) {
		setMap(spaceKey(space), key, value);
	}

	public static void setMap(String spaceKey, String key, Map<String, String> value) {
		getSettings(spaceKey).put(key, value);
	}

	public static void setString(Space space, String key, String value) {
		setString(spaceKey(space), key, value);
	}

	public static void setString(String spaceKey, String key, String value) {
		getSettings(spaceKey).put(key, value);
	}

	public static String spaceKey(Space space) {
		return (null == space) ? null : space.getKey();
	}

}
