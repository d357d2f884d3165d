/*
 * Checks the Active Objects base classes. Two model subclasses, one with a chosen id and one fixed
 * at 7, show that equality and hashing follow getID alone, across classes and regardless of
 * handle. An anonymous query subclass shows that its current time falls between two readings of
 * the host clock. One bare ActiveObjects instance is shared so that every handle check can use
 * assertSame.
 */
package com.bravelix.core.ao;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.Confluence;
import java.util.Date;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** J42: model equality by id, the query's "now" from the host's clock, the handle handed back. */
class ActiveObjectsBasesTest extends HostTest {
	/**
	 * Only this instance's identity matters, since the handle assertions compare against it with
	 * assertSame.
	 */
	final ActiveObjects ao = new ActiveObjects() {};

	static class Task extends AbstractActiveObjectsModel {
		final int id;
		Task(ActiveObjects ao, int id) { super(ao); this.id = id; }
		public int getID() { return id; }
	}

	static class Note extends AbstractActiveObjectsModel {
		Note(ActiveObjects ao) { super(ao); }
		public int getID() { return 7; }
	}

	@Test
	void modelsAreEqualExactlyWhenTheirIdsAre() {
		Task seven = new Task(ao, 7), eight = new Task(ao, 8);
		// A model built with a null handle still equals one with the shared handle, because only
		// the id takes part.
		assertEquals(seven, new Task(null, 7));
		assertEquals(seven, new Note(ao));
		assertEquals(new Note(ao), seven);
		assertNotEquals(seven, eight);
		assertNotEquals(eight, new Note(ao));
		assertFalse(seven.equals(null) || seven.equals("7"));
		// Set membership needs hashCode to agree with equals, so a Note with id 7 must hash like
		// Task 7.
		assertTrue(Set.of(seven).contains(new Note(ao)));
		assertSame(ao, seven.getActiveObjects());
		assertSame(ao, new AbstractActiveObjectsAware(ao).getActiveObjects());
	}

	@Test
	void queriesTakeNowFromTheHostsSystemClock() {
		AbstractQuery query = new AbstractQuery(ao) {};
		long before = Confluence.getSystemTimeNow().getTimeInMillis();
		Date now = query.getNow();
		long after = Confluence.getSystemTimeNow().getTimeInMillis();
		assertTrue(before <= now.getTime() && now.getTime() <= after);
		assertTrue(query.getNow().getTime() >= now.getTime());
		assertSame(ao, query.getActiveObjects());
	}
}
