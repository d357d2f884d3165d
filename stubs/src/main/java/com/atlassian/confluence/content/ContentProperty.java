// Stand-in for the Confluence host's ContentProperty: one named value of a piece of content.
package com.atlassian.confluence.content;

public class ContentProperty {
	private final String name;
	private final String stringValue;

	public ContentProperty(String name, String stringValue) {
		this.name = name;
		this.stringValue = stringValue;
	}

	public String getName() { return name; }
	public String getStringValue() { return stringValue; }
}
