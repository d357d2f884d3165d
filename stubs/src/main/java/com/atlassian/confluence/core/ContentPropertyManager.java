// Stand-in for the Confluence host's ContentPropertyManager: reads and writes the string and text
// properties that each piece of content holds (ContentEntityObject.getProperties()).
package com.atlassian.confluence.core;

import com.atlassian.confluence.content.ContentProperty;

public class ContentPropertyManager {
	public String getStringProperty(ContentEntityObject content, String key) {
		return content == null ? null : content.getProperties().getStringProperty(key);
	}

	/** A null value removes the property. */
	public void setStringProperty(ContentEntityObject content, String key, String value) {
		content.getProperties().setStringProperty(key, value);
	}

	public String getTextProperty(ContentEntityObject content, String key) {
		return content == null ? null : content.getProperties().getTextProperty(key);
	}

	/** A null value removes the property. */
	public void setTextProperty(ContentEntityObject content, String key, String value) {
		content.getProperties().setTextProperty(key, value);
	}

	public void removeProperty(ContentEntityObject content, String key) {
		content.getProperties().removeProperty(key);
	}

	/** Copies every property of one content onto another, over same-named ones. */
	public void transferProperties(ContentEntityObject from, ContentEntityObject to) {
		for (ContentProperty property : from.getProperties().asList()) {
			if (property.getTextValue() != null) to.getProperties().setTextProperty(property.getName(), property.getTextValue());
			else to.getProperties().setStringProperty(property.getName(), property.getStringValue());
		}
	}
}
