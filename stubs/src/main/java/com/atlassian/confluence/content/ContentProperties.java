// Stand-in for the Confluence host's ContentProperties: the string and text properties of one piece
// of content, by name.
package com.atlassian.confluence.content;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentProperties {
	private final Map<String, ContentProperty> properties = new LinkedHashMap<>();

	public List<ContentProperty> asList() { return new ArrayList<>(properties.values()); }

	public String getStringProperty(String name) {
		ContentProperty property = properties.get(name);
		return property == null ? null : property.getStringValue();
	}

	public String getTextProperty(String name) {
		ContentProperty property = properties.get(name);
		return property == null ? null : property.getTextValue();
	}

	/** A string value holds at most 255 characters, as in the host's database; longer ones are refused. */
	public void setStringProperty(String name, String value) {
		if (value != null && value.length() > 255) {
			throw new IllegalArgumentException("A string property holds at most 255 characters: " + name);
		}
		if (value == null) properties.remove(name);
		else properties.put(name, new ContentProperty(name, value, null));
	}

	/** A text value has no length limit. */
	public void setTextProperty(String name, String value) {
		if (value == null) properties.remove(name);
		else properties.put(name, new ContentProperty(name, null, value));
	}

	public void removeProperty(String name) { properties.remove(name); }
}
