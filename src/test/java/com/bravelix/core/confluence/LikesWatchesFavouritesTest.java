/*
 * Checks per-user likes, page and space watches, favourites, and the notifications switch through
 * the Confluence helper. Forms without a user act for the signed-in user, admin by default, and
 * Standin.signIn changes that user partway through each test, so the same call can answer
 * differently before and after.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.mail.notification.Notification;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.bravelix.core.HostTest;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J25: likes, watches, favourites and whether notifications are on. */
class LikesWatchesFavouritesTest extends HostTest {
	@Test
	void likesAndWatchesPerUser() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Page page = Confluence.createPage(dev, "News", "", false, null);
		ConfluenceUser bob = Standin.createUser("bob");
		// Bob's like and unlike leave admin's like in place; each user's like is kept separately.
		Confluence.like(page);
		Confluence.like(page, bob);
		Confluence.unlike(page, bob);
		assertTrue(Confluence.userLikes(page));
		assertFalse(Confluence.userLikes(page, bob));
		Confluence.unlike(page);
		assertFalse(Confluence.userLikes(page));

		// There is no notification before watching. Adding the watcher a second time returns the
		// same notification object rather than a duplicate.
		assertNull(Confluence.watchNotification(page));
		Confluence.addWatcher(page);
		Notification watch = Confluence.watchNotification(page);
		Confluence.addWatcher(page);
		assertSame(watch, Confluence.watchNotification(page));
		assertTrue(Confluence.isWatching(page));
		assertFalse(Confluence.isWatching(bob, page));
		// A null user is never reported as watching.
		assertFalse(Confluence.isWatching(null, page));
		Confluence.addWatcher(page, bob);
		// Bob's watch is its own notification, not admin's.
		assertNotSame(watch, Confluence.watchNotification(bob, page));

		assertFalse(Confluence.isWatching("DEV"));
		// A space watch is looked up by space key for the signed-in user. An unknown key, or no
		// signed-in user, answers false.
		Confluence.getNotificationManager().addSpaceNotification(admin, dev);
		assertTrue(Confluence.isWatching("DEV"));
		assertFalse(Confluence.isWatching("OPS"));
		Standin.signIn(null);
		assertFalse(Confluence.isWatching("DEV"));
	}

	@Test
	void favouritesAndNotificationsSwitch() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Space ops = Confluence.createSpace("OPS", "Operations", "", false);
		Page kept = Confluence.createPage(dev, "Kept", "", false, null);
		Page other = Confluence.createPage(dev, "Other", "", false, null);
		// The personal favourite label on a page and the "my:favourite" label on a space both
		// count. Both page lists contain only the page, and the space list contains only the
		// space.
		Confluence.addLabel(Confluence.getPersonalFavoriteLabel(), kept);
		Confluence.addSpaceLabel("my:favourite", ops);
		assertEquals(List.of(kept), Confluence.getFavorites());
		assertEquals(List.of(kept), Confluence.favoriteContent());
		assertEquals(List.of(ops), Confluence.favoriteSpaces());
		assertTrue(Confluence.isFavorite(kept));
		assertFalse(Confluence.isFavorite(other));
		assertTrue(Confluence.isFavorite(ops));
		assertFalse(Confluence.isFavorite(dev));

		// Another user's favourites are their own.
		Standin.signIn(Standin.createUser("bob"));
		// Admin's favourite labels do not count for bob.
		assertFalse(Confluence.isFavorite(kept));
		assertTrue(Confluence.getFavorites().isEmpty());

		// Notifications follow whether the mywork host plugin is enabled.
		assertFalse(Confluence.isNotificationsEnabled());
		Confluence.getPluginAccessor().enablePlugin("com.atlassian.mywork.mywork-confluence-host-plugin");
		assertTrue(Confluence.isNotificationsEnabled());
	}
}
