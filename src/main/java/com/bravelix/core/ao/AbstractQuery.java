/*
 * Base for query classes holding a constructor-supplied ActiveObjects handle; getNow gives the
 * current time from Confluence's system clock as a java.util.Date built from its milliseconds.
 */
package com.bravelix.core.ao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.bravelix.core.confluence.Confluence;

import java.util.Date;

public abstract class AbstractQuery {

	protected ActiveObjects activeObjects;

	public AbstractQuery(ActiveObjects activeObjects) {
		this.activeObjects = activeObjects;
	}

	public ActiveObjects getActiveObjects() {
		return activeObjects;
	}

	protected Date getNow() {
		return new Date(Confluence.getSystemTimeNow().getTimeInMillis());
	}

}
