// Stand-in for the Confluence host's SaveContext: how a save is made (notifications, events, last
// modifier).
package com.atlassian.confluence.core;

public class SaveContext {
	private boolean suppressNotifications;
	private boolean suppressEvents;
	private boolean updateLastModifier;

	public void setSuppressNotifications(boolean suppress) { this.suppressNotifications = suppress; }
	public boolean isSuppressEvents() { return suppressEvents; }
	public void setSuppressEvents(boolean suppress) { this.suppressEvents = suppress; }
	public boolean isUpdateLastModifier() { return updateLastModifier; }
	public void setUpdateLastModifier(boolean update) { this.updateLastModifier = update; }
}
