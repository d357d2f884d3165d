package com.bravelix.core.ao;

import com.atlassian.activeobjects.external.ActiveObjects;

public abstract class AbstractActiveObjectsModel extends AbstractActiveObjectsAware {

	public static final String ID_KEY = "id";

	public abstract int getID();

	public AbstractActiveObjectsModel(ActiveObjects activeObjects) {
		super(activeObjects);
	}

	/**
	 * Equality rests on getID alone, whatever the subclass of either side. Anything that is not a
	 * model, null included, is not equal.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof AbstractActiveObjectsModel && getID() == ((AbstractActiveObjectsModel) other).getID();
	}

	@Override
	public int hashCode() {
		return getID();
	}

}
