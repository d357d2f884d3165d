// Stand-in for the Confluence host's BootstrapManager: the setup state and the start-up properties.
// Setup is complete once the stand-in is booted. The local home is the run's home folder; the shared
// home and the multipart save folder lie inside it.
package com.atlassian.confluence.setup;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import standin.Standin;

public class BootstrapManager {
	private final Map<String, Object> properties = new ConcurrentHashMap<>();

	public boolean isSetupComplete() { return Standin.getHome() != null; }

	public Object getProperty(String key) { return properties.get(key); }
	public void setProperty(String key, Object value) {
		if (value == null) properties.remove(key); else properties.put(key, value);
	}

	public File getLocalHome() { return Standin.getHome(); }
	public File getSharedHome() { return new File(Standin.getHome(), "shared-home"); }

	/** A path property; the multipart save folder is "temp" in the home folder unless set. */
	public String getFilePathProperty(String key) {
		Object value = properties.get(key);
		if (value == null && "struts.multipart.saveDir".equals(key)) value = new File(Standin.getHome(), "temp").getPath();
		return value == null ? null : value.toString();
	}
}
