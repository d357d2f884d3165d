// Stand-in for the Confluence host's global Settings: base URL, site title, site home space and the
// site's time zone (the JDK's default zone).
package com.atlassian.confluence.setup.settings;

import com.atlassian.confluence.core.TimeZone;

public class Settings {
	private String baseUrl = "http://localhost:8090/confluence";
	private String siteTitle = "Wiki";
	private String siteHomePage;
	private final String timeZoneId = java.util.TimeZone.getDefault().getID();

	public String getBaseUrl() { return baseUrl; }
	public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
	public String getSiteTitle() { return siteTitle; }
	public void setSiteTitle(String siteTitle) { this.siteTitle = siteTitle; }
	public String getSiteHomePage() { return siteHomePage; }
	public void setSiteHomePage(String spaceKey) { this.siteHomePage = spaceKey; }
	public TimeZone getTimeZone() { return TimeZone.getInstance(timeZoneId); }
}
