/*
 * Holds the ActiveObjects handle given at construction, for subclasses and callers to reach
 * through getActiveObjects.
 */
package com.bravelix.core.ao;

import com.atlassian.activeobjects.external.ActiveObjects;

public class AbstractActiveObjectsAware {

	protected ActiveObjects activeObjects;

	public ActiveObjects getActiveObjects() {
		return activeObjects;
	}

	public AbstractActiveObjectsAware(ActiveObjects activeObjects) {
		this.activeObjects = activeObjects;
	}

}
