// Stand-in for the Confluence host's ConfluenceEntityObject: the id, dates and users of every stored
// entity. Ids are given out by the stand-in when an entity is made.
package com.atlassian.confluence.core;

import com.atlassian.confluence.user.ConfluenceUser;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class ConfluenceEntityObject {
	private static final AtomicLong NEXT_ID = new AtomicLong(1000);

	private long id = NEXT_ID.incrementAndGet();
	private Date creationDate = new Date();
	private Date lastModificationDate = creationDate;
	private ConfluenceUser creator;
	private ConfluenceUser lastModifier;

	public long getId() { return id; }
	public Date getCreationDate() { return creationDate; }
	public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }
	public Date getLastModificationDate() { return lastModificationDate; }
	public void setLastModificationDate(Date date) { this.lastModificationDate = date; }
	public ConfluenceUser getCreator() { return creator; }
	public void setCreator(ConfluenceUser creator) { this.creator = creator; }
	public ConfluenceUser getLastModifier() { return lastModifier; }
	public void setLastModifier(ConfluenceUser lastModifier) { this.lastModifier = lastModifier; }
	public Date getCurrentDate() { return new Date(); }

	/** A fresh id for an entity copied from another. */
	protected void newId() { id = NEXT_ID.incrementAndGet(); }

	@Override
	public boolean equals(Object other) {
		return other != null && other.getClass() == getClass() && ((ConfluenceEntityObject) other).id == id;
	}

	@Override
	public int hashCode() { return Long.hashCode(id); }
}
