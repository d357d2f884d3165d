package com.bravelix.core.confluence;

import com.atlassian.confluence.core.ConfluenceEntityObject;

import java.util.Comparator;

/**
 * Orders Confluence entities by creation date, oldest first by default or newest first when
 * descending is set, by swapping which date's compareTo is called.
 */
public class CreateDateSortOrder implements Comparator {

	protected boolean descending;

	public CreateDateSortOrder() {
		this(false);
	}

	public CreateDateSortOrder(boolean descending) {
		setDescending(descending);
	}

	/**
	 * Any element that is not a ConfluenceEntityObject throws ClassCastException, and a null
	 * creation date on the receiving side throws NullPointerException.
	 */
	public int compare(Object o1, Object o2) {
		ConfluenceEntityObject ceo1 = (ConfluenceEntityObject) o1;
		ConfluenceEntityObject ceo2 = (ConfluenceEntityObject) o2;
		return isDescending() ? ceo2.getCreationDate().compareTo(ceo1.getCreationDate()) : ceo1.getCreationDate()
			.compareTo(ceo2.getCreationDate());
	}

	public boolean isDescending() {
		return descending;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}
}
