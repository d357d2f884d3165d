// Stand-in for the Confluence host's JSONObject: hands on to an org.json object.
package com.atlassian.json.jsonorg;

import java.util.Iterator;

public class JSONObject {
	final org.json.JSONObject json;

	public JSONObject() {
		this(new org.json.JSONObject());
	}

	/** Parses JSON text; org.json's JSONException (unchecked) on bad text. */
	public JSONObject(String source) {
		this(new org.json.JSONObject(source));
	}

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public JSONObject put(String key, Object value) {
		json.put(key, JSONArray.unwrap(value));
		return this;
	}

	public String getString(String key) {
		return json.getString(key);
	}

	public boolean getBoolean(String key) {
		return json.getBoolean(key);
	}

	public int getInt(String key) {
		return json.getInt(key);
	}

	public JSONObject optJSONObject(String key) {
		org.json.JSONObject value = json.optJSONObject(key);
		return (value == null) ? null : new JSONObject(value);
	}

	/** The text as a JSON string, in double quotes with its quotes and backslashes escaped. */
	public static String quote(String string) {
		return org.json.JSONObject.quote(string);
	}

	public Iterator<String> keys() {
		return json.keys();
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
