// Stand-in for the Confluence host's DarkFeatures: the dark features enabled at one moment.
package com.atlassian.confluence.setup.settings;

import java.util.Set;

public class DarkFeatures {
	private final Set<String> enabled;

	public DarkFeatures(Set<String> enabled) { this.enabled = enabled; }

	public boolean isFeatureEnabled(String featureKey) { return enabled.contains(featureKey); }
}
