/*
 * Checks how Confluence.getText formats message-bundle texts and how property files from an
 * external development location override them. It then checks the locale, the list of time zones,
 * per-user and system zones, current times, and date formatters. The tests change the bound
 * ActionContext, the development-mode settings and the signed-in user, and the ActionContext is
 * cleared in finally.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.core.TimeZone;
import com.atlassian.confluence.user.ConfluenceUser;
import com.bravelix.core.HostTest;
import com.bravelix.core.develop.ExternalDevelopmentModeSettings;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.apache.struts2.ActionContext;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;
import standin.Standin;

class I18nAndTimeTest extends HostTest {
	@Test
	void textsFromTheMessageBundle() {
		// Arguments can be passed as an Object array or as a List, and either one fills the
		// numbered {0} placeholder.
		assertEquals("a b is not a valid label name.", Confluence.getText("label.invalid.name", new Object[] {"a b"}));
		assertEquals("The label x could not be created.", Confluence.getText("label.creation.failed", List.of("x")));
		// Without arguments the pattern comes back unformatted, with its placeholder kept, and an
		// unknown key comes back as the key itself.
		assertEquals("{0} is not a valid label name.", Confluence.getText("label.invalid.name"));
		assertEquals("no.such.key", Confluence.getText("no.such.key"));
	}

	@Test
	void developerModePropertiesWin() throws Exception {
		// The external location is ext/theme-press, but the properties file is written to its
		// parent, ext. The .txt file beside it is not read, since no.such.key still comes back as
		// its key below.
		File external = new File(home, "ext/theme-press");
		external.mkdirs();
		Files.writeString(new File(home, "ext/app.properties").toPath(),
				"label.invalid.name=Nope, {0}!\ncom.bravelix.braces=Use {name}\n");
		Files.writeString(new File(home, "ext/other.txt").toPath(), "no.such.key=ignored\n");
		// The assertions run with a servlet context bound, which is cleared in finally so that the
		// other tests run without one.
		ActionContext.of().withServletContext(new MockServletContext("file:" + new File(home, "install"), new FileSystemResourceLoader())).bind();
		try {
			ExternalDevelopmentModeSettings.setExternalLocation(external.getPath());
			ExternalDevelopmentModeSettings.setUseThemeDevEnv("on");
			// The override file's pattern replaces the bundle's text and is still formatted with
			// the arguments: "Nope, {0}!" with "x" gives "Nope, x!".
			assertEquals("Nope, x!", Confluence.getText("label.invalid.name", new Object[] {"x"}));
			// The text is asked for without arguments, so "{name}" is returned untouched.
			assertEquals("Use {name}", Confluence.getText("com.bravelix.braces"));
			// A missing key that shares the override file's key prefix yields an empty string,
			// while a key without that prefix still falls back to itself.
			assertEquals("", Confluence.getText("com.bravelix.missing"));
			assertEquals("no.such.key", Confluence.getText("no.such.key"));
			// A key the override file does not define is still read from the bundle.
			assertEquals("The label y could not be created.", Confluence.getText("label.creation.failed", List.of("y")));
		} finally {
			ActionContext.clear();
		}
	}

	@Test
	void localeTimeZonesAndFormatters() throws Exception {
		assertEquals(Locale.ENGLISH, Confluence.getLocale());
		List<TimeZone> zones = Confluence.getTimeZones();
		assertTrue(zones.contains(TimeZone.getInstance("Pacific/Honolulu")));
		// The list is ordered by raw UTC offset, so the first zone's offset is below the last
		// one's.
		assertTrue(zones.get(0).getWrappedTimeZone().getRawOffset() < zones.get(zones.size() - 1).getWrappedTimeZone().getRawOffset());

		ConfluenceUser bob = Standin.createUser("bob");
		Confluence.setUserTimeZone(bob, TimeZone.getInstance("Pacific/Honolulu"));
		Standin.signIn(bob);
		// The no-argument form follows the signed-in user. Admin has no zone set, so the JVM
		// default is expected, the same as the system zone.
		assertEquals("Pacific/Honolulu", Confluence.getUserTimeZone().getWrappedTimeZone().getID());
		assertEquals(java.util.TimeZone.getDefault().getID(), Confluence.getUserTimeZone(admin).getWrappedTimeZone().getID());
		assertEquals(java.util.TimeZone.getDefault().getID(), Confluence.getSystemTimeZone().getWrappedTimeZone().getID());
		// The UTC zone reports the ID "GMT".
		assertEquals("GMT", Confluence.getUTCTimeZone().getWrappedTimeZone().getID());

		// The lower bound is taken before the three calls and the upper bound after them, so the
		// reported times must fall inside that window.
		long before = System.currentTimeMillis();
		Calendar userNow = Confluence.getUserTimeNow();
		Calendar systemNow = Confluence.getSystemTimeNow();
		Calendar utcNow = Confluence.getTimeNow(Confluence.getUTCTimeZone());
		assertEquals("Pacific/Honolulu", userNow.getTimeZone().getID());
		assertEquals(java.util.TimeZone.getDefault().getID(), systemNow.getTimeZone().getID());
		assertEquals("GMT", utcNow.getTimeZone().getID());
		assertTrue(userNow.getTimeInMillis() >= before && utcNow.getTimeInMillis() <= System.currentTimeMillis());

		Date epoch = new Date(0);
		// The user formatter uses bob's Honolulu zone, ten hours behind UTC, so instant 0 is shown
		// as Dec 31, 1969 14:00.
		assertEquals("Dec 31, 1969 14:00", Confluence.getUserDateFormatter().formatDateTime(epoch));
		// In GMT the same instant falls on Jan 01, 1970, and this formatter prints the date only.
		assertEquals("Jan 01, 1970", Confluence.getDateFormatter(Confluence.getUTCTimeZone()).format(epoch));
		// The system formatter works in the JVM default zone, so the expected time text is built
		// at run time rather than fixed.
		SimpleDateFormat time = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
		assertEquals(time.format(epoch), Confluence.getSystemDateFormatter().formatTime(epoch));
	}
}
