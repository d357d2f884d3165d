// Stand-in for the Confluence host's JSONArray: hands on to an org.json array.
package com.atlassian.json.jsonorg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSONArray implements Iterable<Object> {
	final org.json.JSONArray json;

	public JSONArray() {
		this(new org.json.JSONArray());
	}

	/** Parses JSON text; org.json's JSONException (unchecked) on bad text. */
	public JSONArray(String source) {
		this(new org.json.JSONArray(source));
	}

	JSONArray(org.json.JSONArray json) {
		this.json = json;
	}

	public JSONArray put(Object value) {
		json.put(unwrap(value));
		return this;
	}

	/** The elements, objects and arrays given as this package's types. */
	@Override
	public Iterator<Object> iterator() {
		List<Object> values = new ArrayList<>();
		for (Object value : json) {
			values.add(value instanceof org.json.JSONObject o ? new JSONObject(o)
					: value instanceof org.json.JSONArray a ? new JSONArray(a) : value);
		}
		return values.iterator();
	}

	/** The elements as objects; throws when one is not an object. */
	public List<JSONObject> objects() {
		List<JSONObject> values = new ArrayList<>();
		for (int i = 0; i < json.length(); i++) {
			values.add(new JSONObject(json.getJSONObject(i)));
		}
		return values;
	}

	/** The elements as strings; throws when one is not a string. */
	public List<String> strings() {
		List<String> values = new ArrayList<>();
		for (int i = 0; i < json.length(); i++) {
			values.add(json.getString(i));
		}
		return values;
	}

	@Override
	public String toString() {
		return json.toString();
	}

	static Object unwrap(Object value) {
		return value instanceof JSONObject o ? o.json : value instanceof JSONArray a ? a.json : value;
	}
}
