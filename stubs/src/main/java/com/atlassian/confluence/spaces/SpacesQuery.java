// Stand-in for the Confluence host's SpacesQuery: which spaces the space manager lists. Each part set
// on the builder narrows the result: one of the labels, viewable by the user (null: anonymous), the
// space type, created after a date.
package com.atlassian.confluence.spaces;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.spring.container.ContainerManager;
import java.util.Date;
import java.util.List;

public final class SpacesQuery {
	private final Builder builder;

	private SpacesQuery(Builder builder) { this.builder = builder; }

	public static Builder newQuery() { return new Builder(); }

	boolean matches(Space space) {
		if (builder.labels != null && builder.labels.stream().noneMatch(space.getDescription().getLabels()::contains)) return false;
		if (builder.spaceType != null && space.getSpaceType() != builder.spaceType) return false;
		if (builder.createdAfter != null && !space.getCreationDate().after(builder.createdAfter)) return false;
		return !builder.forUser || ((PermissionManager) ContainerManager.getComponent("permissionManager"))
				.hasPermission(builder.user, Permission.VIEW, space);
	}

	// Stand-in for the host's SpacesQuery.Builder.
	public static final class Builder {
		private List<Label> labels;
		private boolean forUser;
		private ConfluenceUser user;
		private SpaceType spaceType;
		private Date createdAfter;

		public Builder withLabels(List<Label> labels) {
			this.labels = labels;
			return this;
		}

		public Builder forUser(ConfluenceUser user) {
			this.forUser = true;
			this.user = user;
			return this;
		}

		public Builder withSpaceType(SpaceType spaceType) {
			this.spaceType = spaceType;
			return this;
		}

		public Builder createdAfter(Date date) {
			this.createdAfter = date;
			return this;
		}

		public SpacesQuery build() { return new SpacesQuery(this); }
	}
}
