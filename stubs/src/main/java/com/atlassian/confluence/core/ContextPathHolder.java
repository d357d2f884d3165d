// Stand-in for the Confluence host's ContextPathHolder: the context path is the path of the site's
// base URL (from the global settings), "" when the site runs at the root.
package com.atlassian.confluence.core;

import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.spring.container.ContainerManager;
import java.net.URI;

public class ContextPathHolder {
	public String getContextPath() {
		String baseUrl = ((SettingsManager) ContainerManager.getComponent("settingsManager")).getGlobalSettings().getBaseUrl();
		String path = URI.create(baseUrl).getPath();
		return path == null || path.equals("/") ? "" : path.replaceAll("/+$", "");
	}
}
