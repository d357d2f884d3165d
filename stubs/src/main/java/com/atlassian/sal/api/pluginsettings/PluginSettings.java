// Stand-in for the Confluence host's PluginSettings: plain, values kept in memory as given.
package com.atlassian.sal.api.pluginsettings;

import java.util.HashMap;
import java.util.Map;

public class PluginSettings {
	private final Map<String, Object> values = new HashMap<>();

	public synchronized Object get(String key) {
		return values.get(key);
	}

	/** Stores the value (null removes the key); gives the value it replaced. */
	public synchronized Object put(String key, Object value) {
		return (value == null) ? values.remove(key) : values.put(key, value);
	}

	public synchronized Object remove(String key) {
		return values.remove(key);
	}
}
