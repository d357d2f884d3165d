/*
 * Wraps a Joda DateTime fixed to a time zone, with every constructor funnelling a Calendar or Date
 * into DateTimeZone.forTimeZone, using the current Confluence user's zone when none is given. The
 * comparisons and today checks look only at year, month and day, so time of day is ignored. Each
 * date's fields are read in its own zone. The day-shifting methods return new wrappers and leave
 * this one unchanged.
 */
package com.bravelix.core.util;

import com.atlassian.confluence.core.TimeZone;
import com.bravelix.core.confluence.Confluence;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * This class wraps org.joda.time.DateTime. It has a handy constructor for
 * converting a java.util.Date to a org.joda.time.DateTime saving you the step
 * of converting the java date to calendar first.
 */
public class BravelixJodaDateTime {
	protected DateTime joda;

	public BravelixJodaDateTime(Calendar calendar) {
		this(calendar.getTime());
	}

	public BravelixJodaDateTime(Calendar calendar, TimeZone timeZone) {
		this(calendar.getTime(), timeZone);
	}

	public BravelixJodaDateTime(Date date) {
		// With no zone given, the current Confluence user's time zone decides which calendar day
		// this instant falls on.
		this(date, Confluence.getUserTimeZone());
	}

	public BravelixJodaDateTime(Date date, TimeZone timeZone) {
		this(date, timeZone.getWrappedTimeZone());
	}

	public BravelixJodaDateTime(Date date, java.util.TimeZone timeZone) {
		// The java.util zone is converted to a Joda zone, so the day, month and year getters
		// report values in that zone rather than the JVM default.
		this(new DateTime(date, DateTimeZone.forTimeZone(timeZone)));
	}

	public BravelixJodaDateTime(DateTime joda) {
		this.joda = joda;
	}

	public int getDayOfMonth() {
		return getJoda().getDayOfMonth();
	}

	public int getDayOfWeek() {
		return getJoda().getDayOfWeek();
	}

	public DateTime getJoda() {
		return joda;
	}

	public int getMonthOfYear() {
		return getJoda().getMonthOfYear();
	}

	public DateTime getNow() {
		// Current instant expressed in this value's own zone, so isToday, isAfterToday and
		// isBeforeToday compare against that zone's calendar date.
		return new DateTime(getZone());
	}

	public int getYear() {
		return getJoda().getYear();
	}

	public DateTimeZone getZone() {
		return getJoda().getZone();
	}

	public boolean isAfter(BravelixJodaDateTime other) {
		return isAfter(other.getJoda());
	}

	public boolean isAfter(DateTime other) {
		// Compares year, then month, then day only: the same day at 09:00 and at 23:00 gives false
		// both ways. The fields of other are read in other's zone, not converted to this one.
		return (getJoda().getYear() > other.getYear())
				|| (getJoda().getYear() == other.getYear() && getJoda().getMonthOfYear() > other.getMonthOfYear())
				|| (getJoda().getYear() == other.getYear() && getJoda().getMonthOfYear() == other.getMonthOfYear()
						&& getJoda().getDayOfMonth() > other.getDayOfMonth());
	}

	public boolean isAfterToday() {
		return isAfter(getNow());
	}

	public boolean isBefore(BravelixJodaDateTime other) {
		return isBefore(other.getJoda());
	}

	public boolean isBefore(DateTime other) {
		return (getJoda().getYear() < other.getYear())
				|| (getJoda().getYear() == other.getYear() && getJoda().getMonthOfYear() < other.getMonthOfYear())
				|| (getJoda().getYear() == other.getYear() && getJoda().getMonthOfYear() == other.getMonthOfYear()
						&& getJoda().getDayOfMonth() < other.getDayOfMonth());
	}

	public boolean isBeforeToday() {
		return isBefore(getNow());
	}

	public boolean isToday() {
		DateTime now = getNow();
		// True when all three date fields match now in this value's zone, whatever the time of
		// day.
		return (getJoda().getYear() == now.getYear()) && (getJoda().getMonthOfYear() == now.getMonthOfYear())
				&& (getJoda().getDayOfMonth() == now.getDayOfMonth());
	}

	public boolean isWeekend() {
		// Joda numbers weekdays from Monday = 1 to Sunday = 7, so 6 and 7 are Saturday and Sunday.
		return (getJoda().getDayOfWeek() == 6 || getJoda().getDayOfWeek() == 7);
	}

	public BravelixJodaDateTime minusDays(int i) {
		// Joda DateTime is immutable, so this returns a new wrapper and the receiver keeps its
		// date.
		return new BravelixJodaDateTime(getJoda().minusDays(i));
	}

	public BravelixJodaDateTime plusDays(int i) {
		return new BravelixJodaDateTime(getJoda().plusDays(i));
	}

	public String toString(String format) {
		return getJoda().toString(format);
	}
}
