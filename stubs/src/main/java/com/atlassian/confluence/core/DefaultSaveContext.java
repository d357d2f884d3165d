// Stand-in for the Confluence host's DefaultSaveContext: a save context made from its flags or
// through its builder.
package com.atlassian.confluence.core;

public class DefaultSaveContext extends SaveContext {
	public DefaultSaveContext(boolean suppressNotifications, boolean suppressEvents, boolean updateLastModifier) {
		setSuppressNotifications(suppressNotifications);
		setSuppressEvents(suppressEvents);
		setUpdateLastModifier(updateLastModifier);
	}

	public static class Builder {
		private final DefaultSaveContext context = new DefaultSaveContext(false, false, true);

		public Builder suppressNotifications(boolean suppress) {
			context.setSuppressNotifications(suppress);
			return this;
		}

		public Builder updateLastModifier(boolean update) {
			context.setUpdateLastModifier(update);
			return this;
		}

		public Builder suppressEvents(boolean suppress) {
			context.setSuppressEvents(suppress);
			return this;
		}

		public DefaultSaveContext build() { return context; }
	}
}
