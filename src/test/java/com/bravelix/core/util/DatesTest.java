/*
 * Checks the date helpers for an admin user whose zone is set to Tokyo (UTC+9) before each test.
 * Every expectation is written as a UTC ISO instant, so a helper that reads the user's zone can
 * land on a different calendar day than one given UTC. The static helpers turn such an instant
 * into a Date, epoch milliseconds or a Calendar in the user's zone, and assertions compare
 * instants by milliseconds. The tests cover formatting and strict parsing, day-level comparisons
 * of the Joda wrapper, range bounds, overlap, filtering and offsets, and range formatting after a
 * zone conversion.
 */
package com.bravelix.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.core.TimeZone;
import com.atlassian.confluence.pages.Page;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.Confluence;
import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J37: BravelixDate formats and parsing, BravelixJodaDateTime day comparisons, CalendarRange. */
class DatesTest extends HostTest {
	/**
	 * Tokyo keeps no daylight saving, so its offset is a fixed +9 hours in every trace below.
	 */
	final TimeZone tokyo = TimeZone.getInstance("Asia/Tokyo"), utc = TimeZone.getInstance("UTC");

	/**
	 * Runs before each test, so helpers that read the user's zone see Tokyo.
	 */
	@BeforeEach
	void userInTokyo() throws Exception {
		Confluence.setUserTimeZone(admin, tokyo);
	}

	/**
	 * Instant.parse needs a full ISO instant with its zone, such as "2024-03-05T16:00:00Z".
	 */
	static Date at(String iso) { return Date.from(Instant.parse(iso)); }

	/**
	 * Comparing epoch milliseconds lets a Calendar match whatever its own zone is.
	 */
	static long ms(String iso) { return Instant.parse(iso).toEpochMilli(); }

	/** A calendar in the user's zone (Tokyo). */
	static Calendar cal(String iso) { return BravelixDate.toCalendar(at(iso)); }

	@Test
	void formatsInTheUsersZoneAndParsesStrictly() throws Exception {
		Date late = at("2024-03-05T16:00:00Z"); // 01:00 on Mar 6 in Tokyo
		Calendar c = BravelixDate.toCalendar(late);
		// ISO output carries the user's offset: 16:00Z plus 9 hours is 01:00 on the next day at
		// +09:00, while the ICS form stays in UTC with a Z suffix.
		assertEquals("2024-03-06T01:00:00+09:00", BravelixDate.formatISODateTime(late));
		assertEquals("20240305T160000Z", BravelixDate.formatIcsDateTime(late));
		assertEquals("2024-03-06", BravelixDate.formatCQLDate(late));
		assertEquals("2024/03/06", BravelixDate.formatSimpleDate(c));
		assertEquals("March 2024", BravelixDate.formatLongMonthYear(c));
		// With an explicit UTC zone the same instant is still Mar 5, so the zone argument wins
		// over the user's zone.
		assertEquals("Mar 05, 2024", BravelixDate.formatDateOnly(late, utc));
		assertEquals("Mar 06, 2024 01:00 JST", BravelixDate.formatDateTime(c, tokyo, false));
		// With true the zone abbreviation is left off, and the calls with false add it.
		assertEquals("4:00 PM", BravelixDate.formatTime(late, utc, true));
		// The zone is named as on the date formatted, summer or winter, whatever the day today.
		TimeZone denver = TimeZone.getInstance("America/Denver");
		// 18:45Z in July is 12:45 under Denver's summer offset of UTC-6, and in January 11:45
		// under UTC-7, so both the name and the offset follow the date formatted.
		assertEquals("12:45 PM MDT", BravelixDate.formatTime(at("2024-07-04T18:45:00Z"), denver, false));
		assertEquals("11:45 AM MST", BravelixDate.formatTime(at("2024-01-04T18:45:00Z"), denver, false));
		assertEquals("01:00 06.03.", BravelixDate.formatDateTime(late, tokyo, "HH:mm dd.MM."));
		// A date far from today falls back to a short date in the user's zone: Mar 6, not Mar 5.
		assertEquals("Mar 6, 2024", BravelixDate.formatFriendlyDate(late));
		// This part rests on the clock; Calendar.add moves one calendar day back in the same zone.
		Calendar now = BravelixDate.toCalendar(new Date());
		assertEquals("Today", BravelixDate.formatFriendlyDate(now));
		now.add(Calendar.DATE, -1);
		assertEquals("Yesterday", BravelixDate.formatFriendlyDate(now));

		// A blog URL's date is midnight in the user's zone, as getCalendar builds it.
		Calendar parsed = BravelixDate.parseDateOnly("2024/03/06");
		// Midnight on Mar 6 in Tokyo is 15:00 UTC on Mar 5, nine hours earlier.
		assertEquals(ms("2024-03-05T15:00:00Z"), parsed.getTimeInMillis());
		// getCalendar takes a 1-based month, where 3 is March, unlike Calendar's 0-based MONTH
		// field.
		assertEquals(parsed.getTimeInMillis(), BravelixDate.getCalendar(2024, 3, 6).getTimeInMillis());
		// A nonexistent Feb 30, trailing path text, another pattern, empty input and null must
		// each raise ParseException rather than roll over or return a value.
		for (String bad : new String[] { "2024/02/30", "2024/03/06/Title", "06.03.2024", "", null }) {
			assertThrows(ParseException.class, () -> BravelixDate.parseDateOnly(bad), bad);
		}
	}

	@Test
	void jodaComparesCalendarDaysInItsZone() {
		Date early = at("2024-03-05T14:30:00Z"), late = at("2024-03-05T16:00:00Z"); // Mar 5 / Mar 6 in Tokyo
		// With no zone argument the user's zone is used, where the two instants fall on different
		// days.
		assertTrue(new BravelixJodaDateTime(late).isAfter(new BravelixJodaDateTime(early)));
		assertTrue(new BravelixJodaDateTime(early, tokyo).isBefore(new BravelixJodaDateTime(late, tokyo)));
		BravelixJodaDateTime earlyUtc = new BravelixJodaDateTime(early, utc), lateUtc = new BravelixJodaDateTime(late, utc);
		// In UTC both instants are on Mar 5, so no comparison holds: days are compared, not the 90
		// minutes between them.
		assertFalse(lateUtc.isAfter(earlyUtc) || lateUtc.isBefore(earlyUtc) || earlyUtc.isBefore(lateUtc));

		// 20:00Z on Friday is 05:00 Saturday in Tokyo; in UTC it is still Friday, hence the false
		// case below.
		Date saturdayInTokyo = at("2024-03-08T20:00:00Z");
		BravelixJodaDateTime saturday = new BravelixJodaDateTime(saturdayInTokyo, tokyo);
		// Saturday plus one day is Sunday, and plus two is Monday.
		assertTrue(saturday.isWeekend() && saturday.plusDays(1).isWeekend());
		assertFalse(saturday.plusDays(2).isWeekend() || new BravelixJodaDateTime(saturdayInTokyo, utc).isWeekend());

		// Depends on today's date in Tokyo; shifting by whole days lands on tomorrow and
		// yesterday.
		BravelixJodaDateTime today = new BravelixJodaDateTime(new Date(), tokyo);
		assertTrue(today.isToday() && today.plusDays(1).isAfterToday() && today.minusDays(1).isBeforeToday());
		assertFalse(today.plusDays(1).isToday() || today.isAfterToday() || today.isBeforeToday());

		// Noon stays noon across the change to summer time: a calendar day, not 24 hours.
		BravelixJodaDateTime noon = new BravelixJodaDateTime(at("2024-03-09T17:00:00Z"), TimeZone.getInstance("America/New_York"));
		// New York noon on Mar 9 is 17:00Z under EST (UTC-5); noon the next day, under EDT
		// (UTC-4), is 16:00Z, only 23 hours later.
		assertEquals(ms("2024-03-10T16:00:00Z"), noon.plusDays(1).getJoda().getMillis());
		// Going back one day restores the original instant exactly.
		assertEquals(ms("2024-03-09T17:00:00Z"), noon.plusDays(1).minusDays(1).getJoda().getMillis());
	}

	@Test
	void rangesContainOverlapAndFilter() {
		// The bounds are passed end first; the getStart check shows the earlier one becomes the
		// start.
		CalendarRange range = new CalendarRange(cal("2024-03-07T01:00:00Z"), cal("2024-03-05T00:00:00Z"));
		assertEquals(ms("2024-03-05T00:00:00Z"), range.getStart().getTimeInMillis());
		// Both bounds are inclusive: the exact start and end are contained, and one millisecond
		// outside either is not.
		assertTrue(range.contains(at("2024-03-05T00:00:00Z")) && range.contains(cal("2024-03-07T01:00:00Z")));
		assertFalse(range.contains(at("2024-03-04T23:59:59.999Z")) || range.contains(at("2024-03-07T01:00:00.001Z")));
		CalendarRange inside = new CalendarRange(cal("2024-03-06T00:00:00Z"), cal("2024-03-06T01:00:00Z"));
		assertTrue(range.overlaps(inside) && inside.overlaps(range));
		// Ranges touching at a single instant overlap, in line with the inclusive end.
		assertTrue(range.overlaps(new CalendarRange(cal("2024-03-07T01:00:00Z"), cal("2024-03-08T00:00:00Z"))));
		assertFalse(range.overlaps(new CalendarRange(cal("2024-03-08T00:00:00Z"), cal("2024-03-09T00:00:00Z"))));

		// Filtering goes by creation date, keeps the page created exactly at the end and keeps the
		// input order.
		Page in = new Page(), out = new Page(), atEnd = new Page();
		in.setCreationDate(at("2024-03-06T00:00:00Z"));
		out.setCreationDate(at("2024-03-04T00:00:00Z"));
		atEnd.setCreationDate(at("2024-03-07T01:00:00Z"));
		assertEquals(List.of(in, atEnd), range.filter(List.of(in, out, atEnd)));
		assertEquals(List.of(), range.filter(List.of()));

		// Month and week ranges run to the end of their last day (Tokyo).
		CalendarRange february = CalendarRange.getMonthRange(2024, 2);
		// February in Tokyo starts at 00:00 JST on Feb 1, which is 15:00Z on Jan 31, and ends with
		// Feb 29 of the leap year, so 15:00Z on Feb 29 is already March in Tokyo.
		assertTrue(february.contains(at("2024-01-31T15:00:00Z")) && february.contains(at("2024-02-29T14:59:59Z")));
		assertFalse(february.contains(at("2024-02-29T15:00:00Z")));
		Calendar wednesday = cal("2024-03-06T03:00:00Z");
		// The first day of the week comes from the calendar: with Monday, the week of Wednesday
		// Mar 6 starts Monday Mar 4 at 00:00 JST, which is 15:00Z on Mar 3.
		wednesday.setFirstDayOfWeek(Calendar.MONDAY);
		CalendarRange week = CalendarRange.getWeekRange(wednesday);
		assertEquals(ms("2024-03-03T15:00:00Z"), week.getStart().getTimeInMillis());
		// 13:00Z on Mar 10 is 22:00 Sunday in Tokyo, inside the week; 15:00Z is Monday midnight,
		// outside it.
		assertTrue(week.contains(at("2024-03-10T13:00:00Z")));
		assertFalse(week.contains(at("2024-03-10T15:00:00Z")));

		// Offsets count from today (or this month's first day) in the zone; the end offset is a length.
		ZoneId zone = ZoneId.of("Asia/Tokyo");
		LocalDate today = LocalDate.now(zone);
		// Unit "day", offset 2, length 3: the start is midnight of today plus 2, and the end is
		// midnight of today plus 5.
		CalendarRange days = new CalendarRange("day", 2, 3, tokyo);
		assertEquals(today.plusDays(2).atStartOfDay(zone).toInstant().toEpochMilli(), days.getStart().getTimeInMillis());
		assertEquals(today.plusDays(5).atStartOfDay(zone).toInstant().toEpochMilli(), days.getEnd().getTimeInMillis());
		// For months the offset counts from this month's first day: -1 starts on last month's
		// first day, and length 1 ends on this month's first day.
		CalendarRange lastMonth = new CalendarRange("month", -1, 1, tokyo);
		assertEquals(today.withDayOfMonth(1).minusMonths(1).atStartOfDay(zone).toInstant().toEpochMilli(),
				lastMonth.getStart().getTimeInMillis());
		assertEquals(today.withDayOfMonth(1).atStartOfDay(zone).toInstant().toEpochMilli(), lastMonth.getEnd().getTimeInMillis());
	}

	@Test
	void formatsRangesForOneDayAndSeveral() {
		CalendarRange oneDay = new CalendarRange(cal("2024-03-05T00:00:00Z"), cal("2024-03-05T08:30:00Z"));
		CalendarRange threeDays = new CalendarRange(cal("2024-03-05T00:00:00Z"), cal("2024-03-07T01:00:00Z"));
		CalendarRange instant = new CalendarRange(cal("2024-03-05T00:00:00Z"), cal("2024-03-05T00:00:00Z"));
		// A range inside one Tokyo day shows a single date, with the zone named once at the end.
		assertEquals("Mar 05, 2024 JST", CalendarRange.formatDateRange(oneDay, tokyo));
		assertEquals("Mar 05, 2024 - Mar 07, 2024 JST", CalendarRange.formatDateRange(threeDays, tokyo));
		// A one-day range gives the date once, the start time in 24-hour form and the end time in
		// 12-hour form.
		assertEquals("Mar 05, 2024 09:00 - 5:30 PM JST", CalendarRange.formatDateTimeRange(oneDay, tokyo));
		assertEquals("Mar 05, 2024 09:00 - Mar 07, 2024 10:00 JST", CalendarRange.formatDateTimeRange(threeDays, tokyo));
		// A zero-length range collapses to one date and time.
		assertEquals("Mar 05, 2024 09:00 JST", CalendarRange.formatDateTimeRange(instant, tokyo));

		// One day in UTC crosses midnight in Tokyo once converted; the instants stay.
		Calendar start = Calendar.getInstance(utc.getWrappedTimeZone()), end = (Calendar) start.clone();
		start.setTime(at("2024-03-05T14:00:00Z"));
		end.setTime(at("2024-03-05T16:00:00Z"));
		CalendarRange evening = new CalendarRange(start, end);
		// convert changes only the zone: 14:00Z to 16:00Z becomes 23:00 Mar 5 to 01:00 Mar 6 in
		// JST, so the range now formats as two days.
		evening.convert(tokyo);
		assertEquals("Asia/Tokyo", evening.getStart().getTimeZone().getID());
		assertEquals(ms("2024-03-05T14:00:00Z"), evening.getStart().getTimeInMillis());
		assertEquals("Mar 05, 2024 - Mar 06, 2024 JST", CalendarRange.formatDateRange(evening, tokyo));
	}
}
