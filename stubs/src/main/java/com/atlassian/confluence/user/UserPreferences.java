// Stand-in for the Confluence host's UserPreferences: one user's preference values by key. The time
// zone is the id under "confluence.user.time.zone", else the site's time zone.
package com.atlassian.confluence.user;

import com.atlassian.confluence.core.TimeZone;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.spring.container.ContainerManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class UserPreferences {
	private final Map<String, Object> values = new HashMap<>();

	public Optional<String> getString(String key) {
		return Optional.ofNullable(values.get(key)).map(String::valueOf);
	}

	public Optional<Boolean> getBoolean(String key) {
		Object value = values.get(key);
		return value == null ? Optional.empty() : Optional.of(Boolean.valueOf(String.valueOf(value)));
	}

	/** For the host's side (the user's preference forms); a null value removes the key. */
	public void setString(String key, String value) {
		if (value == null) values.remove(key);
		else values.put(key, value);
	}

	/** For the host's side (the user's preference forms). */
	public void setBoolean(String key, boolean value) { values.put(key, value); }

	public TimeZone getTimeZone() {
		Optional<String> id = getString("confluence.user.time.zone");
		if (id.isPresent()) return TimeZone.getInstance(id.get());
		return ((SettingsManager) ContainerManager.getComponent("settingsManager")).getGlobalSettings().getTimeZone();
	}
}
