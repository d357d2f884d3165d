package com.bravelix.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.user.ConfluenceUser;
import com.bravelix.core.HostTest;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J38: global safe ids differ per call; local safe ids count per user in the host's cache. */
class SafeIdTest extends HostTest {
	@Test
	void globalIdsDifferOnEachCallAndKeepThePrefix() {
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < 5; i++) {
			String id = SafeId.globalSafeId("tab-");
			assertTrue(id.matches("tab-\\d+"), id);
			ids.add(id);
		}
		ids.add(SafeId.globalSafeId());
		assertEquals(6, ids.size());
	}

	@Test
	void localIdsCountPerUserAndForAnonymous() throws Exception {
		// The library keeps its cache in a static field across boots, so these names are used only here.
		ConfluenceUser ann = Standin.createUser("safeid-ann"), ben = Standin.createUser("safeid-ben");
		Standin.signIn(ann);
		assertEquals("2", SafeId.localSafeId());
		assertEquals("row-3", SafeId.localSafeId("row-"));
		Standin.signIn(ben);
		assertEquals("2", SafeId.localSafeId());
		Standin.signIn(ann);
		assertEquals("4", SafeId.localSafeId());
		assertEquals(4, LastLocalSafeIdCache.getLastLocalSafeId("safeid-ann"));
		assertEquals(2, LastLocalSafeIdCache.getLastLocalSafeId("safeid-ben"));

		// Anonymous callers share one counter of their own (other tests may have used it).
		Standin.signIn(null);
		int first = Integer.parseInt(SafeId.localSafeId());
		assertEquals(first + 1, Integer.parseInt(SafeId.localSafeId()));
		assertEquals(first + 1, LastLocalSafeIdCache.getLastLocalSafeId("anonymous"));
		assertEquals(4, LastLocalSafeIdCache.getLastLocalSafeId("safeid-ann"));
	}
}
