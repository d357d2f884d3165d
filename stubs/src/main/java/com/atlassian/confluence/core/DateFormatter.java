// Stand-in for the Confluence host's DateFormatter: formats dates in a time zone with the site's
// patterns and the current user's locale.
package com.atlassian.confluence.core;

import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
	private final TimeZone timeZone;
	private final FormatSettingsManager formats;
	private final LocaleManager localeManager;

	public DateFormatter(TimeZone timeZone, FormatSettingsManager formats, LocaleManager localeManager) {
		this.timeZone = timeZone;
		this.formats = formats;
		this.localeManager = localeManager;
	}

	public String format(Date date) { return format(formats.getDateFormat(), date); }
	public String formatDateTime(Date date) { return format(formats.getDateTimeFormat(), date); }
	public String formatTime(Date date) { return format(formats.getTimeFormat(), date); }

	private String format(String pattern, Date date) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, localeManager.getLocale(AuthenticatedUserThreadLocal.get()));
		format.setTimeZone(timeZone.getWrappedTimeZone());
		return format.format(date);
	}
}
