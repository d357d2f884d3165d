// Stand-in for the Confluence host's DarkFeaturesManager: the dark features the site has enabled for
// all users.
package com.atlassian.confluence.setup.settings;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DarkFeaturesManager {
	private final Set<String> siteFeatures = ConcurrentHashMap.newKeySet();

	public DarkFeatures getDarkFeaturesAllUsers() { return new DarkFeatures(Set.copyOf(siteFeatures)); }

	public void enableSiteFeature(String featureKey) { siteFeatures.add(featureKey); }
}
