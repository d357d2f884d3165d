// Stand-in for the Confluence host's ContentPropertyService: keeps JSON content properties in memory,
// by content id and key, with ids and version numbers.
package com.atlassian.confluence.api.service.content;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.content.JsonContentProperty;
import com.atlassian.confluence.api.model.content.Version;
import com.atlassian.confluence.api.model.content.id.ContentId;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps JSON properties in memory, by content id and then key. Create assigns a new id and version
 * 1; update requires the stored id and the next version number.
 */
public class ContentPropertyService {
	private final Map<Long, Map<String, JsonContentProperty>> properties = new HashMap<>();
	private final AtomicLong nextId = new AtomicLong(1);

	/**
	 * The expansions are ignored in this stub.
	 */
	public Finder find(Expansion... expansions) { return new Finder(); }

	public synchronized JsonContentProperty create(JsonContentProperty property) {
		Map<String, JsonContentProperty> byKey = byContent(property);
		if (byKey.containsKey(property.getKey())) {
			throw new IllegalStateException("Content property already exists: " + property.getKey());
		}
		return store(byKey, property, nextId.getAndIncrement(), 1);
	}

	/** An update names the stored property's id and the next version number. */
	public synchronized JsonContentProperty update(JsonContentProperty property) {
		JsonContentProperty stored = byContent(property).get(property.getKey());
		if (stored == null || !stored.getId().equals(property.getId())) {
			throw new IllegalStateException("No such content property: " + property.getKey());
		}
		int next = stored.getVersion().getNumber() + 1;
		if (property.getVersion() == null || property.getVersion().getNumber() != next) {
			throw new IllegalStateException("Version conflict for content property: " + property.getKey());
		}
		return store(byContent(property), property, stored.getId(), next);
	}

	public synchronized void delete(JsonContentProperty property) {
		byContent(property).remove(property.getKey());
	}

	private Map<String, JsonContentProperty> byContent(JsonContentProperty property) {
		return properties.computeIfAbsent(property.getContent().getId().asLong(), id -> new HashMap<>());
	}

	private JsonContentProperty store(Map<String, JsonContentProperty> byKey, JsonContentProperty property,
			long id, int version) {
		JsonContentProperty stored = JsonContentProperty.builder().id(id).content(property.getContent())
				.key(property.getKey()).value(property.getValue()).version(Version.builder().number(version).build())
				.build();
		byKey.put(stored.getKey(), stored);
		return stored;
	}

	/** A lookup of one property by content id and key. */
	public class Finder {
		private ContentId contentId;
		private String key;

		public Finder withContentId(ContentId contentId) {
			this.contentId = contentId;
			return this;
		}

		public Finder withPropertyKey(String key) {
			this.key = key;
			return this;
		}

		public Optional<JsonContentProperty> fetch() {
			synchronized (ContentPropertyService.this) {
				Map<String, JsonContentProperty> byKey = contentId == null ? null : properties.get(contentId.asLong());
				return Optional.ofNullable(byKey == null ? null : byKey.get(key));
			}
		}
	}
}
