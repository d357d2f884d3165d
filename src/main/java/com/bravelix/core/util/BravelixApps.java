package com.bravelix.core.util;

import com.atlassian.confluence.pages.Page;
import com.atlassian.json.jsonorg.JSONObject;
import com.bravelix.core.confluence.BravelixDataStore;
import com.bravelix.core.confluence.BravelixDataStoreKeys;
import com.bravelix.core.log.BravelixLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Helpers shared by the apps built on this library.
 */
public class BravelixApps {

	/**
	 * The global targeted-search configuration is a JSON object keyed by filter group name. A
	 * missing configuration or group gives an empty object.
	 */
	public static JSONObject filterGroupJSON(String filterGroupName) {
		String config = BravelixDataStore.getString("", BravelixDataStoreKeys.TARGETED_SEARCH_CONFIG_KEY);
		JSONObject group = BravelixString.isSet(config) ? new JSONObject(config).optJSONObject(filterGroupName)
				: null;
		return (group == null) ? new JSONObject() : group;
	}

	/**
	 * The page's space keeps its content-flow document identifier pattern, a regular expression;
	 * the first match in the page title is the identifier. No pattern, no match or a bad pattern
	 * gives null.
	 */
	public static String documentIdentifier(Page page) {
		String pattern = (page.getSpace() == null) ? null
				: BravelixDataStore.getString(page.getSpace(), BravelixDataStoreKeys.SPACE_DOCUMENT_IDENTIFIER_PATTERN_KEY);
		if (!BravelixString.isSet(pattern) || page.getTitle() == null) {
			return null;
		}
		try {
			Matcher matcher = Pattern.compile(pattern).matcher(page.getTitle());
			return matcher.find() ? matcher.group() : null;
		} catch (PatternSyntaxException ex) {
			BravelixLog.logWarning("Invalid document identifier pattern: " + pattern);
			return null;
		}
	}
}
