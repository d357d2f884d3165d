/*
 * Models a time span between two Calendar endpoints, with inclusive membership and overlap tests.
 * Ranges come from explicit endpoints, a start plus a field and duration, a unit with offsets from
 * today, or the month and week factories. contains works from Calendar to Date to a content
 * object's creation date, and filter and overlaps build on it. The static formatters render a
 * range in a given time zone, and toString uses the system zone.
 */
package com.bravelix.core.util;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.TimeZone;
import com.bravelix.core.confluence.Confluence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarRange {

	protected Calendar start;
	protected Calendar end;

	/**
	 * Swaps the arguments when start is after end, so ranges built here have start not after end.
	 */
	public CalendarRange(Calendar start, Calendar end) {
		super();
		if (start.after(end)) {
			setStart(end);
			setEnd(start);
		} else {
			setStart(start);
			setEnd(end);
		}
	}

	/**
	 * End is start moved by duration units of the Calendar field; nothing here reorders them, so a
	 * negative duration leaves end before start.
	 */
	public CalendarRange(Calendar start, int field, int duration) {
		super();
		setStart(start);
		Calendar c = (Calendar) start.clone();
		c.add(field, duration);
		setEnd(c);
	}

	public CalendarRange(String unit, int startOffset, int endOffset) {
		this(unit, startOffset, endOffset, Confluence.getSystemTimeZone());
	}

	/**
	 * A unit of "week" or "month" picks that field and anchors on the first day of the current
	 * week or month, and any other value counts days from today. Start is the anchor moved by
	 * startOffset, and end is that moved start plus endOffset, so ("month", -1, 1) spans the first
	 * day of last month to the first day of this month.
	 */
	public CalendarRange(String unit, int startOffset, int endOffset, TimeZone timeZone) {
		super();

		int field = Calendar.DATE;
		Calendar start = BravelixDate.getToday(timeZone);
		if (unit.equals("week")) {
			field = Calendar.WEEK_OF_YEAR;
			start = BravelixDate.getFirstDayOfThisWeek(timeZone);
		} else if (unit.equals("month")) {
			field = Calendar.MONTH;
			start = BravelixDate.getFirstDayOfThisMonth(timeZone);
		}
		start.add(field, startOffset);
		setStart(start);
		Calendar c = (Calendar) start.clone();
		c.add(field, endOffset);
		setEnd(c);
	}

	/**
	 * This is inclusive, that it includes both the start and end dates. So if the
	 * range spans the following dates: January 1, 2, 3, and 4, and the passed in
	 * calendar used January 1 or January 4, then it would be in range. So make sure
	 * your range has a value like getMonthRange does, i.e., January 1 12:00 am to
	 * January 31 11:59 pm.
	 */
	public boolean contains(Calendar aCalendar) {
		return !(aCalendar.before(getStart()) || aCalendar.after(getEnd()));
	}

	public boolean contains(Date aDate) {
		return contains(BravelixDate.toCalendar(aDate));
	}

	public boolean contains(ContentEntityObject aContentEntityObject) {
		return contains(aContentEntityObject.getCreationDate());
	}

	public void convert(TimeZone aTimeZone) {
		start = BravelixDate.convert(getStart(), aTimeZone);
		end = BravelixDate.convert(getEnd(), aTimeZone);
	}

	public void convertToSystemTimezone() {
		convert(Confluence.getSystemTimeZone());
	}

	public void convertToUserTimezone() {
		convert(Confluence.getUserTimeZone());
	}

	/**
	 * Returns a new list in input order, holding only objects whose creation date is in range.
	 */
	public List filter(List<ContentEntityObject> aList) {
		List filtered = new ArrayList();
		for (ContentEntityObject contentEntityObject : aList) {
			if (contains(contentEntityObject)) {
				filtered.add(contentEntityObject);
			}
		}
		return filtered;
	}

	public static String formatDateRange(CalendarRange aCalendarRange,
			TimeZone aTimeZone) {
		StringBuilder builder = new StringBuilder();
		builder.append(BravelixDate.formatDateOnly(aCalendarRange.getStartTime(),
				aTimeZone));
		// The end date is added only when start and end fall on different days, so a one-day range
		// prints a single date.
		if (!aCalendarRange.getStartDate().equals(aCalendarRange.getEndDate())) {
			builder.append(" - ");
			builder.append(BravelixDate.formatDateOnly(aCalendarRange.getEndTime(),
					aTimeZone));
		}
		builder.append(" ").append(BravelixDate.formatShortTimeZone(aTimeZone));
		return builder.toString();
	}

	public static String formatDateTimeRange(CalendarRange aCalendarRange,
			TimeZone aTimeZone) {
		StringBuilder builder = new StringBuilder();
		builder.append(BravelixDate.formatDateTime(aCalendarRange.getStart(),
				aTimeZone, true));
		// Equal instants print once, ends on the same day print only the end time, and ends on a
		// later day print the full end date and time.
		if (!aCalendarRange.getStart().equals(aCalendarRange.getEnd())) {
			builder.append(" - ");
			if (aCalendarRange.getStartDate().equals(aCalendarRange.getEndDate())) {
				builder.append(BravelixDate.formatTime(aCalendarRange.getEndTime(),
						aTimeZone, true));
			} else {
				builder.append(BravelixDate.formatDateTime(aCalendarRange.getEnd(),
						aTimeZone, true));
			}
		}
		builder.append(" ").append(BravelixDate.formatShortTimeZone(aTimeZone));
		return builder.toString();
	}

	public Calendar getDayAfter() {
		Calendar c = (Calendar) getEnd().clone();
		c.add(Calendar.DATE, 1);
		return c;
	}

	public Calendar getDayBefore() {
		Calendar c = (Calendar) getStart().clone();
		c.add(Calendar.DATE, -1);
		return c;
	}

	public Calendar getEnd() {
		return end;
	}

	public Calendar getEndDate() {
		return BravelixDate.dateOnly(getEnd());
	}

	public Date getEndTime() {
		return getEnd().getTime();
	}

	/**
	 * Runs from the first day of the month to the end of its last day, the shape the inclusive
	 * contains expects.
	 */
	public static CalendarRange getMonthRange(Calendar aCalendar) {
		return new CalendarRange(BravelixDate.getFirstDayOfMonth(aCalendar),
				BravelixDate.getEndOfDay(BravelixDate.getLastDayOfMonth(aCalendar)));
	}

	public static CalendarRange getMonthRange(int year, int month) {
		return getMonthRange(BravelixDate.getFirstDayOfMonth(year, month));
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getStartDate() {
		return BravelixDate.dateOnly(getStart());
	}

	public Date getStartTime() {
		return getStart().getTime();
	}

	/**
	 * Unlike getMonthRange, the last day of the week is used as given, without getEndOfDay.
	 */
	public static CalendarRange getWeekRange(Calendar aCalendar) {
		return new CalendarRange(BravelixDate.getFirstDayOfWeek(aCalendar),
				BravelixDate.getLastDayOfWeek(aCalendar));
	}

	/**
	 * This will return true if the two ranges have any segment of time that is in
	 * both ranges, even if that segment is a single point in time.
	 */
	public boolean overlaps(CalendarRange r) {
		// Each range's endpoints are tested against the other, which also catches nesting: if this
		// range covers the 1st to the 4th and r only the 2nd to the 3rd, contains(r.getStart())
		// finds it, and the last two tests handle the reverse.
		return contains(r.getStart()) || contains(r.getEnd())
				|| r.contains(getStart()) || r.contains(getEnd());
	}

	/**
	 * Stores a clone, so later changes to the caller's calendar do not move the range.
	 */
	public void setEnd(Calendar end) {
		this.end = (Calendar) end.clone();
	}

	public void setStart(Calendar start) {
		this.start = (Calendar) start.clone();
	}

	public String toString() {
		return CalendarRange.formatDateTimeRange(this, Confluence.getSystemTimeZone());
	}

}
