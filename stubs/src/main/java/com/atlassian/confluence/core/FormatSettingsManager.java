// Stand-in for the Confluence host's FormatSettingsManager: the site's date, date-time and time
// patterns (SimpleDateFormat), read by the date formatter.
package com.atlassian.confluence.core;

public class FormatSettingsManager {
	private final String dateFormat = "MMM dd, yyyy";
	private final String dateTimeFormat = "MMM dd, yyyy HH:mm";
	private final String timeFormat = "h:mm a";

	public String getDateFormat() { return dateFormat; }
	public String getDateTimeFormat() { return dateTimeFormat; }
	public String getTimeFormat() { return timeFormat; }
}
