/*
 * Captures what the logger writes to System.err while the profiling calls run, then matches each
 * line against "DEBUG <logger> - H:M:S.ms: message", built from the Calendars the calls return. A
 * start timer logs its mark, a stop line adds the elapsed milliseconds, and a timestamp given an
 * earlier mark adds the gap between the two. The sleep helper must log nothing when it is not
 * interrupted and must log an error when it is.
 */
package com.bravelix.core.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** J43: profiling marks logged at debug with elapsed milliseconds; BravelixThread.sleep. */
class ProfilingTest {
	static final String DEBUG = "DEBUG com.bravelix.core.util.PerformanceProfiling - ";

	/** What slf4j-simple writes to System.err while the action runs. */
	static String log(Runnable action) {
		// The original stream is restored in finally, so a failing action cannot leave later
		// output captured.
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush pushes each write into the buffer before it is read.
		System.setErr(new PrintStream(out, true));
		try {
			action.run();
		} finally {
			System.setErr(err);
		}
		return out.toString();
	}

	static String mark(Calendar c) {
		// The fields are not zero-padded, so 9:05:03.007 is expected as 9:5:3.7.
		return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + "."
				+ c.get(Calendar.MILLISECOND) + ": ";
	}

	@Test
	void timersAndTimestampsLogTheirMarksAndElapsedTime() {
		Calendar[] marks = new Calendar[3];
		String logged = log(() -> {
			marks[0] = PerformanceProfiling.startTimer("load pages");
			PerformanceProfiling.stopTimer("pages loaded", marks[0]);
			marks[1] = PerformanceProfiling.timestamp("step one");
			marks[2] = PerformanceProfiling.timestamp("step two", marks[1]);
		});
		long afterAll = System.currentTimeMillis();
		assertTrue(logged.contains(DEBUG + mark(marks[0]) + "load pages\n"), logged);
		// The stop line has two spaces before the elapsed time in parentheses, and that time
		// cannot exceed the wall time since the start mark.
		Matcher stop = Pattern.compile(DEBUG + "[\\d:.]+: pages loaded  \\((\\d+)ms\\)").matcher(logged);
		assertTrue(stop.find(), logged);
		assertTrue(Long.parseLong(stop.group(1)) <= afterAll - marks[0].getTimeInMillis());
		// Without a last mark no elapsed part; with one, exactly the time between the two marks.
		assertTrue(logged.contains(DEBUG + mark(marks[1]) + "step one\n"), logged);
		long between = marks[2].getTimeInMillis() - marks[1].getTimeInMillis();
		assertTrue(between >= 0 && !marks[1].before(marks[0]));
		assertTrue(logged.contains(DEBUG + mark(marks[2]) + "step two (" + between + "ms)\n"), logged);
	}

	@Test
	void sleepReturnsQuietlyAndLogsAnInterruption() {
		assertEquals("", log(() -> BravelixThread.sleep(5)));
		String logged = log(() -> {
			// With the interrupt flag already set, the sleep is interrupted at once instead of
			// waiting 60 seconds.
			Thread.currentThread().interrupt();
			BravelixThread.sleep(60_000);
		});
		// Clears the flag so it does not carry over to later tests on this thread.
		Thread.interrupted();
		assertTrue(logged.contains("ERROR com.bravelix - Sleep interrupted."), logged);
		assertTrue(logged.contains("InterruptedException"), logged);
	}
}
