// Stand-in for the Confluence host's TimeZone: a JDK time zone by id.
package com.atlassian.confluence.core;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TimeZone {
	private static List<TimeZone> sorted;
	private final java.util.TimeZone zone;

	private TimeZone(java.util.TimeZone zone) { this.zone = zone; }

	public static TimeZone getInstance(String id) { return new TimeZone(java.util.TimeZone.getTimeZone(id)); }

	/** The JDK's zones, by offset from UTC and then by id. */
	public static synchronized List<TimeZone> getSortedTimeZones() {
		if (sorted == null) {
			sorted = Arrays.stream(java.util.TimeZone.getAvailableIDs()).map(TimeZone::getInstance)
					.sorted(Comparator.comparingInt((TimeZone z) -> z.zone.getRawOffset()).thenComparing(z -> z.zone.getID()))
					.toList();
		}
		return sorted;
	}

	public java.util.TimeZone getWrappedTimeZone() { return (java.util.TimeZone) zone.clone(); }

	@Override
	public boolean equals(Object other) { return other instanceof TimeZone z && z.zone.getID().equals(zone.getID()); }

	@Override
	public int hashCode() { return zone.getID().hashCode(); }

	@Override
	public String toString() { return zone.getID(); }
}
