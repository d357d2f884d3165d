// Stand-in for the Confluence host's ContentProperty: one named value of a piece of content.
package com.atlassian.confluence.content;

public class ContentProperty {
	private final String name;
	private final String stringValue;
	private final String textValue;

	/** A property holds either a string value or a text value; the other one is null. */
	public ContentProperty(String name, String stringValue, String textValue) {
		this.name = name;
		this.stringValue = stringValue;
		this.textValue = textValue;
	}

	public String getName() { return name; }
	public String getStringValue() { return stringValue; }
	public String getTextValue() { return textValue; }
}
