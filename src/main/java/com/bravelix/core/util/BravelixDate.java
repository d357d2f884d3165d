package com.bravelix.core.util;

import com.atlassian.confluence.core.TimeZone;
import com.bravelix.core.confluence.Confluence;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. A plain Date is read in the current user's time zone and a Calendar in its own
 * zone. Every Calendar returned is a new object, so callers may change it freely.
 */
public class BravelixDate {

	/**
	 * The date-only form of blog URLs, "2024/03/05"; parseDateOnly reads it and formatSimpleDate
	 * writes it.
	 */
	public static final String DATE_ONLY_FORMAT = "yyyy/MM/dd";
	public static final String SHORT_YEAR_MONTH_FORMAT = "yyyy/MM";
	public static final String LONG_MONTH_YEAR_FORMAT = "MMMM yyyy";
	public static final String FRIENDLY_DATE_FORMAT = "MMM d, yyyy";
	public static final String ISO_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
	/**
	 * iCalendar UTC date-time, e.g. "20240305T143000Z".
	 */
	public static final String ICS_DATE_TIME_FORMAT = "yyyyMMdd'T'HHmmss'Z'";
	public static final String CQL_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Machine formats use Locale.ROOT; text meant for people uses the user's locale.
	 */
	protected static String format(String pattern, Locale locale, Date date, java.util.TimeZone zone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
		format.setTimeZone(zone);
		return format.format(date);
	}

	protected static java.util.TimeZone userZone() {
		return Confluence.getUserTimeZone().getWrappedTimeZone();
	}

	/**
	 * The zone named as it stood on the date being formatted.
	 */
	protected static String zoneSuffix(Date aDate, TimeZone timeZone, boolean omitTimeZone) {
		return omitTimeZone ? "" : " " + formatShortTimeZone(timeZone, aDate);
	}

	public static Calendar convert(Calendar aCalendar, TimeZone timeZone) {
		// Same instant, shown in the other zone.
		long millis = aCalendar.getTimeInMillis();
		Calendar c = (Calendar) aCalendar.clone();
		c.setTimeZone(timeZone.getWrappedTimeZone());
		c.setTimeInMillis(millis);
		return c;
	}

	/**
	 * Midnight at the start of the calendar's day, in its zone.
	 */
	public static Calendar dateOnly(Calendar aCalendar) {
		Calendar c = (Calendar) aCalendar.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * Calendar days from start to end, counted in the start's zone; negative when end is earlier.
	 */
	public static int daysBetween(Calendar start, Calendar end) {
		ZoneId zone = start.getTimeZone().toZoneId();
		return (int) ChronoUnit.DAYS.between(LocalDate.ofInstant(start.toInstant(), zone),
				LocalDate.ofInstant(end.toInstant(), zone));
	}

	public static String formatCQLDate(Date aDate) {
		return format(CQL_DATE_FORMAT, Locale.ROOT, aDate, userZone());
	}

	/**
	 * The date part in the host's date format for the zone.
	 */
	public static String formatDateOnly(Date aDate, TimeZone timeZone) {
		return Confluence.getDateFormatter(timeZone).format(aDate);
	}

	public static String formatDateTime(Calendar aCalendar, TimeZone timeZone, boolean omitTimeZone) {
		return Confluence.getDateFormatter(timeZone).formatDateTime(aCalendar.getTime())
				+ zoneSuffix(aCalendar.getTime(), timeZone, omitTimeZone);
	}

	/**
	 * dateFormat is a SimpleDateFormat pattern.
	 */
	public static String formatDateTime(Date aDate, TimeZone timeZone, String dateFormat) {
		return format(dateFormat, Confluence.getLocale(), aDate, timeZone.getWrappedTimeZone());
	}

	/**
	 * "Today", "Yesterday" or "Tomorrow", otherwise e.g. "Mar 5, 2024".
	 */
	public static String formatFriendlyDate(Calendar calendar) {
		int days = daysBetween(Calendar.getInstance(calendar.getTimeZone()), calendar);
		if (days == 0) {
			return "Today";
		} else if (days == -1) {
			return "Yesterday";
		} else if (days == 1) {
			return "Tomorrow";
		}
		return format(FRIENDLY_DATE_FORMAT, Confluence.getLocale(), calendar.getTime(), calendar.getTimeZone());
	}

	public static String formatFriendlyDate(Date date) {
		return formatFriendlyDate(toCalendar(date));
	}

	public static String formatIcsDateTime() {
		return formatIcsDateTime(new Date());
	}

	public static String formatIcsDateTime(Date aDate) {
		return format(ICS_DATE_TIME_FORMAT, Locale.ROOT, aDate, java.util.TimeZone.getTimeZone("UTC"));
	}

	public static String formatISODateTime(Date aDate) {
		return format(ISO_DATE_TIME_FORMAT, Locale.ROOT, aDate, userZone());
	}

	public static String formatLongMonthYear(Calendar calendar) {
		return format(LONG_MONTH_YEAR_FORMAT, Confluence.getLocale(), calendar.getTime(), calendar.getTimeZone());
	}

	/**
	 * Short zone name as now in effect, e.g. "CET" or "CEST".
	 */
	public static String formatShortTimeZone(TimeZone timeZone) {
		return formatShortTimeZone(timeZone, new Date());
	}

	/**
	 * Short zone name as in effect on the date.
	 */
	protected static String formatShortTimeZone(TimeZone timeZone, Date aDate) {
		java.util.TimeZone zone = timeZone.getWrappedTimeZone();
		return zone.getDisplayName(zone.inDaylightTime(aDate), java.util.TimeZone.SHORT, Confluence.getLocale());
	}

	public static String formatShortYearMonth(Calendar calendar) {
		return format(SHORT_YEAR_MONTH_FORMAT, Locale.ROOT, calendar.getTime(), calendar.getTimeZone());
	}

	public static String formatSimpleDate(Calendar calendar) {
		return format(DATE_ONLY_FORMAT, Locale.ROOT, calendar.getTime(), calendar.getTimeZone());
	}

	public static String formatTime(Calendar aCalendar, TimeZone timeZone, boolean omitTimeZone) {
		return formatTime(aCalendar.getTime(), timeZone, omitTimeZone);
	}

	public static String formatTime(Date aDate, TimeZone timeZone, boolean omitTimeZone) {
		return Confluence.getDateFormatter(timeZone).formatTime(aDate) + zoneSuffix(aDate, timeZone, omitTimeZone);
	}

	/**
	 * month counts from 1, as in URLs; the result is midnight in the user's zone.
	 */
	public static Calendar getCalendar(int year, int month, int day) {
		Calendar c = Confluence.getUserTimeNow();
		c.clear();
		c.set(year, month - 1, day);
		return c;
	}

	public static Calendar getEndOfDay(Calendar aCalendar) {
		Calendar c = (Calendar) aCalendar.clone();
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c;
	}

	public static Calendar getFirstDayOfMonth(Calendar aCalendar) {
		Calendar c = dateOnly(aCalendar);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c;
	}

	public static Calendar getFirstDayOfMonth(int year, int month) {
		return getCalendar(year, month, 1);
	}

	public static Calendar getFirstDayOfThisMonth(TimeZone timeZone) {
		return getFirstDayOfMonth(getToday(timeZone));
	}

	public static Calendar getFirstDayOfThisWeek(TimeZone timeZone) {
		return getFirstDayOfWeek(getToday(timeZone));
	}

	/**
	 * The week starts on the calendar's own first day of week.
	 */
	public static Calendar getFirstDayOfWeek(Calendar aCalendar) {
		Calendar c = dateOnly(aCalendar);
		c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
		return c;
	}

	/**
	 * Midnight at the start of the month's last day; getMonthRange adds the end of that day.
	 */
	public static Calendar getLastDayOfMonth(Calendar aCalendar) {
		Calendar c = dateOnly(aCalendar);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c;
	}

	/**
	 * The end (23:59:59.999) of the week's last day, so a week range covers that whole day.
	 */
	public static Calendar getLastDayOfWeek(Calendar aCalendar) {
		Calendar c = getFirstDayOfWeek(aCalendar);
		c.add(Calendar.DATE, 6);
		return getEndOfDay(c);
	}

	public static Date getOneYearAgo() {
		Calendar c = Confluence.getUserTimeNow();
		c.add(Calendar.YEAR, -1);
		return c.getTime();
	}

	public static Calendar getToday() {
		return getToday(Confluence.getUserTimeZone());
	}

	/**
	 * Midnight today in the given zone.
	 */
	public static Calendar getToday(TimeZone timeZone) {
		return dateOnly(Confluence.getTimeNow(timeZone));
	}

	/**
	 * Reads DATE_ONLY_FORMAT strictly, as midnight in the user's zone; anything else, a trailing
	 * part or an impossible day included, throws ParseException.
	 */
	public static Calendar parseDateOnly(String dateString) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_ONLY_FORMAT, Locale.ROOT);
		format.setTimeZone(userZone());
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = (dateString == null) ? null : format.parse(dateString, position);
		if (date == null || position.getIndex() != dateString.length()) {
			throw new ParseException("Not a " + DATE_ONLY_FORMAT + " date: " + dateString, position.getIndex());
		}
		return toCalendar(date);
	}

	public static Calendar toCalendar(Date aDate) {
		Calendar c = Confluence.getUserTimeNow();
		c.setTime(aDate);
		return c;
	}
}
