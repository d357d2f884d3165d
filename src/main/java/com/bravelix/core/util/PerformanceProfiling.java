/*
 * Writes debug log lines stamped with the wall-clock time and, when given an earlier Calendar, the
 * milliseconds since it. startTimer and timestamp return the current Calendar, so the caller can
 * pass it to stopTimer or to the next timestamp call.
 */
package com.bravelix.core.util;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceProfiling {

	private final static Logger log = LoggerFactory
			.getLogger(PerformanceProfiling.class);

	protected static String display(Calendar now, String message) {
		// Fields are not zero-padded, so 09:05:03.007 prints as 9:5:3.7.
		return now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE) + ":"
				+ now.get(Calendar.SECOND) + "." + now.get(Calendar.MILLISECOND) + ": "
				+ message;
	}

	protected static String elapsedTime(Calendar start, Calendar stop) {
		return " (" + (stop.getTimeInMillis() - start.getTimeInMillis()) + "ms)";
	}

	public static Calendar startTimer(String message) {
		Calendar now = Calendar.getInstance();
		log.debug(display(now, message));
		return now;
	}

	public static void stopTimer(String message, Calendar startTime) {
		Calendar now = Calendar.getInstance();
		log.debug(display(now, message) + " " + elapsedTime(startTime, now));
	}

	public static Calendar timestamp(String message) {
		return timestamp(message, null);
	}

	public static Calendar timestamp(String message, Calendar last) {
		Calendar now = Calendar.getInstance();
		log.debug(display(now, message) + (last == null ? ""
				: elapsedTime(last, now)));
		return now;
	}

}
