/*
 * Checks user lookups by name, key, e-mail address and full name, then group creation, membership
 * changes and membership tests, including how deactivated members are filtered and what a
 * signed-out session sees; a second test sets a password and signs in with it. Memberships are
 * built up step by step, so each assertion depends on the adds and removes before it.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.User;
import com.bravelix.core.HostTest;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J15: the signed-in user, user lookups, groups and memberships, passwords and sign-in. */
class UsersAndGroupsTest extends HostTest {
	@Test
	void findsUsersAndKeepsGroupMemberships() throws Exception {
		ConfluenceUser bob = Standin.createUser("bob");
		ConfluenceUser carol = Standin.createUser("carol");
		assertSame(admin, Confluence.getConfluenceUser());
		assertSame(bob, Confluence.getConfluenceUser("bob"));
		assertSame(carol, Confluence.getConfluenceUserByUserKey(carol.getKey().getStringValue()));
		assertEquals(List.of(carol), Confluence.findUserByEmailAddress("carol@example.com"));
		assertEquals(List.of(bob), Confluence.findUserByFullName("bob User"));
		assertTrue(Confluence.findUserByEmailAddress("nobody@example.com").isEmpty());
		assertTrue(Confluence.isUsernameValid("carol"));
		assertFalse(Confluence.isUsernameValid("dave"));
		assertEquals(List.of(bob, carol), Confluence.usersFromNames(List.of("bob", "carol")));
		// One unknown name fails the whole conversion, and the message names it.
		assertEquals("Username dave not found.",
				assertThrows(EntityException.class, () -> Confluence.usersFromNames(List.of("bob", "dave"))).getMessage());

		// The name is reported valid only once the group exists, as readers shows below.
		assertFalse(Confluence.isValidConfluenceGroupName("writers"));
		Group writers = Confluence.createGroup("writers");
		// Leaves the existing writers as it is and creates readers; creating writers again gives
		// null.
		Confluence.ensureGroupExists("writers");
		Confluence.ensureGroupExists("readers");
		assertNull(Confluence.createGroup("writers"));
		assertEquals(writers, Confluence.getConfluenceGroup("writers"));
		assertTrue(Confluence.isValidConfluenceGroupName("readers"));
		Confluence.addUserToGroup(bob, "writers");
		Confluence.addUserToGroup(carol, writers);
		Confluence.addUserToGroup(carol, "readers");
		// Adding to an unknown group is ignored without an exception.
		Confluence.addUserToGroup(carol, "no-such-group");
		Confluence.removeUserFromGroup(bob, "writers");
		assertEquals(List.of(carol), Confluence.getGroupMembers("writers"));
		assertSame(carol, Confluence.getFirstMemberInGroup("writers"));
		assertNull(Confluence.getFirstMemberInGroup("unknown"));
		// Carol's names start with confluence-users, then the groups she joined in order; the
		// unknown group is not among them.
		assertEquals(List.of("confluence-users", "writers", "readers"), Confluence.getGroupNames(carol));
		assertTrue(Confluence.isGroupMember(carol, "readers"));
		assertFalse(Confluence.isGroupMember(bob, "readers"));
		// A list of groups matches when any one of them does.
		assertTrue(Confluence.isGroupMember(carol, List.of("admins", "writers")));
		// Without a user argument the signed-in administrator is checked, who is not in writers
		// but is in confluence-administrators.
		assertFalse(Confluence.isGroupMember(writers));
		assertTrue(Confluence.isGroupMember("confluence-administrators"));
		assertTrue(Confluence.isGroupMember((User) carol, writers));
		assertSame(admin, Confluence.findAnyConfluenceAdministrator());

		Confluence.getUserAccessor().deactivateUser(carol);
		assertTrue(Confluence.isDeactivated(carol));
		assertFalse(Confluence.isDeactivated(bob));
		// True includes deactivated members, false leaves them out.
		assertEquals(List.of(carol), Confluence.getGroupMembers(writers, true));
		assertTrue(Confluence.getGroupMembers(writers, false).isEmpty());
		Standin.signIn(null);
		// Signed out, not even confluence-users matches.
		assertFalse(Confluence.isGroupMember("confluence-users"));
	}

	@Test
	void signsInWithTheStoredPassword() throws Exception {
		ConfluenceUser bob = Standin.createUser("bob");
		Confluence.setPassword(bob, "n3w-pass");
		Confluence.setPassword(bob, null); // ignored
		Standin.signIn(null);
		// A wrong password leaves no one signed in.
		Confluence.login("bob", "secret");
		assertNull(Confluence.getConfluenceUser());
		Confluence.login("bob", "n3w-pass");
		assertSame(bob, Confluence.getConfluenceUser());
		// The lookup by BOB finds bob, so user names are matched without regard to case.
		assertTrue(Confluence.equals(bob, Confluence.getConfluenceUser("BOB")));
		assertFalse(Confluence.equals(bob, admin));
	}
}
