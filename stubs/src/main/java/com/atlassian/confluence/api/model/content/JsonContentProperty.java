// Stand-in for the Confluence host's JsonContentProperty: a JSON value stored under a key on a piece
// of content, with its id and version. Made through its builder.
package com.atlassian.confluence.api.model.content;

import com.atlassian.confluence.api.model.JsonString;

public class JsonContentProperty {
	private Long id;
	private Content content;
	private String key;
	private Version version;
	private JsonString value;

	public static Builder builder() { return new Builder(); }

	public Long getId() { return id; }
	public Content getContent() { return content; }
	public String getKey() { return key; }
	public Version getVersion() { return version; }
	public JsonString getValue() { return value; }

	public static class Builder {
		private final JsonContentProperty property = new JsonContentProperty();

		public Builder id(Long id) {
			property.id = id;
			return this;
		}

		public Builder content(Content content) {
			property.content = content;
			return this;
		}

		public Builder key(String key) {
			property.key = key;
			return this;
		}

		public Builder version(Version version) {
			property.version = version;
			return this;
		}

		public Builder value(JsonString value) {
			property.value = value;
			return this;
		}

		public JsonContentProperty build() { return property; }
	}
}
