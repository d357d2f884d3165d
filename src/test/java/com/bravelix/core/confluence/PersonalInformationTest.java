/*
 * Checks per-user personal information through the Confluence helper: text and boolean properties,
 * profile details, the time zone, preferences, the home space, the profile picture and the history
 * of changed content. Forms without a user act for the signed-in user, admin by default, and the
 * tests switch users with Standin.signIn to check each case, including no user at all.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.core.TimeZone;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.user.ConfluenceUser;
import com.bravelix.core.HostTest;
import java.io.ByteArrayInputStream;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J16: personal properties, user preferences and time zone, profile picture. */
class PersonalInformationTest extends HostTest {
	@Test
	void keepsPersonalPropertiesPerUser() throws Exception {
		ConfluenceUser bob = Standin.createUser("bob");
		String blue = "blue ".repeat(60); // longer than a string property holds
		// The form without a user stores the value for admin. The 300-character value is read back
		// whole.
		Confluence.setPersonalInformationTextProperty("team", blue);
		Confluence.setPersonalInformationTextProperty(bob, "team", "red");
		Confluence.setPersonalInformationBooleanProperty(bob, "vip", true);
		assertEquals(blue, Confluence.getPersonalInformationTextProperty("team"));
		assertEquals("red", Confluence.getPersonalInformationTextProperty(bob, "team"));
		assertNull(Confluence.getPersonalInformationTextProperty(bob, "office"));
		assertTrue(Confluence.getPersonalInformationBooleanProperty(bob, "vip"));
		// An unset boolean reads false, and a null user also gives false.
		assertFalse(Confluence.getPersonalInformationBooleanProperty("vip"));
		assertFalse(Confluence.getPersonalInformationBooleanProperty(null, "vip"));

		// Profile details are the personal information's "userdetails." properties, personal ones first.
		var details = Confluence.getPersonalInformation(bob);
		Confluence.getContentPropertyManager().setStringProperty(details, "userdetails.position", "Lead");
		Confluence.getContentPropertyManager().setStringProperty(details, "userdetails.phone", "555-0100");
		Confluence.getContentPropertyManager().setStringProperty(details, "userdetails.im", " ");
		// The "userdetails." prefix is stripped from the keys, and the blank "im" value is left
		// out.
		assertEquals(List.of("phone", "position"), List.copyOf(Confluence.getUserProfileDetails(bob).keySet()));
		assertEquals("Lead", Confluence.getUserProfileDetails(bob).get("position"));
	}

	@Test
	void readsPreferencesTimeZoneAndProfilePicture() throws Exception {
		ConfluenceUser bob = Standin.createUser("bob");
		Confluence.setUserTimeZone(bob, TimeZone.getInstance("Asia/Tokyo"));
		assertEquals("Asia/Tokyo", Confluence.getUserTimeZone(bob).getWrappedTimeZone().getID());
		// Admin has no zone of his own, so the no-argument form gives the global settings zone.
		assertEquals(Confluence.getGlobalSettings().getTimeZone(), Confluence.getUserTimeZone());

		Confluence.getUserPreferences(bob).setBoolean("confluence.prefs.notify.for.my.own.actions", true);
		Confluence.getUserPreferences(bob).setString("confluence.user.site.homepage", "DEV");
		// The preference set for bob is read back as true; admin has none set, so he gets false.
		assertTrue(Confluence.notifyUserOnOwnActions(bob));
		assertFalse(Confluence.notifyUserOnOwnActions(admin));
		// An unset home space gives "" for admin, bob's preference gives "DEV", and with no
		// signed-in user the answer is null.
		assertEquals("", Confluence.getUserHomeSpaceKey());
		Standin.signIn(bob);
		assertEquals("DEV", Confluence.getUserHomeSpaceKey());
		Standin.signIn(null);
		assertNull(Confluence.getUserHomeSpaceKey());

		// A picture uploaded to bob's personal information becomes his profile picture.
		Attachment picture = new Attachment();
		picture.setFileName("bob.png");
		picture.setContainer(Confluence.getPersonalInformation(bob));
		Confluence.getAttachmentManager().saveAttachment(picture, null, new ByteArrayInputStream(new byte[] {1, 2}));
		// The expected path is built from the personal information ID and the file name.
		String path = "/download/attachments/" + Confluence.getPersonalInformation(bob).getId() + "/bob.png";
		assertEquals(path, Confluence.getProfilePictureInfo(bob).getUriReference());
		assertEquals(path, Confluence.userProfilePictureDownloadPath(bob));
		// A user without an uploaded picture gets the default image.
		assertEquals("/images/icons/profilepics/default.svg", Confluence.getProfilePictureInfo(admin).getUriReference());

		// The history lists what the user created or changed and may still view.
		Standin.signIn(admin);
		Page page = Confluence.createPage(Confluence.createSpace("DEV", "Development", "", false), "Notes", "", false, null);
		assertEquals(List.of(page), Confluence.getUserHistory());
		Standin.signIn(bob);
		// Bob neither created nor changed the page, so his history is empty.
		assertEquals(List.of(), Confluence.getUserHistory());
	}
}
