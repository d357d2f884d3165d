/*
 * Generates two kinds of id. Global ids join the day count since a fixed base date with the
 * centisecond within the current day. Local ids count up per user through LastLocalSafeIdCache.
 * Global generation keeps the last id in a static field and waits for a new value, so back-to-back
 * calls under the lock differ. The deprecated safeId methods forward to globalSafeId.
 */
package com.bravelix.core.util;

import com.bravelix.core.confluence.Confluence;

import java.util.Calendar;
import java.util.Date;

public class SafeId {

	protected static String lastSafeId = "0";
	protected final static long ONE_DAY_IN_MILLISECONDS = 86400000L;
	protected final static long ONE_DAY_IN_CENTISECONDS = 8640000L;
	protected static Calendar baseDate;

	/**
	 * Built lazily; clear() leaves the time fields unset, so it is midnight of the base day in the
	 * system time zone.
	 */
	public static Calendar getBaseDate() {
		if (baseDate == null) {
			baseDate = Calendar.getInstance();
			baseDate.clear();
			baseDate.setTimeZone(Confluence.getSystemTimeZone().getWrappedTimeZone());
			baseDate.set(2018, Calendar.AUGUST, 13);
		}
		return baseDate;
	}

	protected static String getLastSafeId() {
		return lastSafeId;
	}

	/**
	 * @deprecated Use globalSafeId
	 */
	@Deprecated
	public static String safeId() {
		return safeId("");
	}

	/**
	 * @deprecated Use globalSafeId
	 */
	@Deprecated
	public static String safeId(String prefix) {
		return globalSafeId(prefix);
	}

	public static String globalSafeId() {
		return globalSafeId("");
	}

	public static String globalSafeId(String prefix) {
		return globalSafeId(prefix, SafeId.class);
	}

	/**
	 * Return a safe id, using the given <tt>lockObject</tt> to synchronize on.
	 */
	public static String globalSafeId(String prefix, Object lockObject) {
		synchronized (lockObject) {
			String safeId = generateId();
			while (safeId.equals(getLastSafeId())) {
				try {
					// Ten milliseconds is one centisecond, the resolution of generateId, so the
					// next attempt can yield a different id.
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				safeId = generateId();
			}
			setLastSafeId(safeId);
			return prefix + safeId;
		}
	}

	public static String localSafeId() {
		return localSafeId("");
	}

	public static synchronized String localSafeId(String prefix) {
		String username = BravelixString.isSet(Confluence.getUsername()) ? Confluence
				.getUsername() : "anonymous";
		// Because the loader's default is 1, a user's first local id is 2.
		Integer localSafeId = LastLocalSafeIdCache.getLastLocalSafeId(username) + 1;
		setLastLocalSafeId(username, localSafeId);
		return prefix + localSafeId;
	}

	protected static void setLastLocalSafeId(String username, Integer localSafeId) {
		LastLocalSafeIdCache.getCache().put(username, localSafeId);
	}

	/*
	 * This returns a global id, but does not persist last value. Synchronized calls
	 * must save last value on their own.
	 */
	protected static String generateId() {
		// Day count and centiseconds are joined as text, not added: day 5 with centisecond 123456
		// gives 5123456. The result is then reduced modulo Integer.MAX_VALUE to fit an int.
		long safeId = BravelixNumber.longValue(Integer.toString(BravelixDate
				.daysBetween(getBaseDate(), Calendar.getInstance()))
				+ Long.toString(new Date().getTime() / 10 % ONE_DAY_IN_CENTISECONDS));
		return Integer.toString((int) (safeId % Integer.MAX_VALUE));
	}

	protected static void setLastSafeId(String safeId) {
		lastSafeId = safeId;
	}

}
