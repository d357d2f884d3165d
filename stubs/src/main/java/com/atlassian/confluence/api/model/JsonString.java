// Stand-in for the Confluence host's JsonString: a piece of JSON text held as it is.
package com.atlassian.confluence.api.model;

public class JsonString {
	private final String value;

	public JsonString(String value) { this.value = value; }

	public String getValue() { return value; }
}
