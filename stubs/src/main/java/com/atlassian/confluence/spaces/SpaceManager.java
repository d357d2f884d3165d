// Stand-in for the Confluence host's SpaceManager: keeps spaces in memory by key, in the order made.
// A key starting with "~" makes a personal space. The creator gets every space permission; a site
// space can also be viewed by confluence-users, a private one by its creator alone.
package com.atlassian.confluence.spaces;

import com.atlassian.confluence.core.ListBuilder;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.SpacePermission;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.spring.container.ContainerManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpaceManager {
	private final Map<String, Space> spaces = new LinkedHashMap<>();

	public Space createSpace(String key, String name, String description, ConfluenceUser creator) {
		Space space = create(key, name, description, creator);
		permissions().savePermission(SpacePermission.createGroupSpacePermission(SpacePermission.VIEWSPACE_PERMISSION, space, "confluence-users"));
		return space;
	}

	public Space createPrivateSpace(String key, String name, String description, ConfluenceUser creator) {
		return create(key, name, description, creator);
	}

	public Space getSpace(String key) { return key == null ? null : spaces.get(key); }

	public Space getSpace(long id) {
		return spaces.values().stream().filter(space -> space.getId() == id).findFirst().orElse(null);
	}

	public List<Space> getAllSpaces() { return new ArrayList<>(spaces.values()); }

	public List<Space> getAllSpaces(SpacesQuery query) {
		List<Space> found = new ArrayList<>();
		for (Space space : spaces.values()) {
			if (query.matches(space)) found.add(space);
		}
		return found;
	}

	public ListBuilder<Space> getSpaces(SpacesQuery query) { return new ListBuilder<>(getAllSpaces(query)); }

	/** The number of current pages in the space. */
	public int findPageTotal(Space space) {
		return ((PageManager) ContainerManager.getComponent("pageManager")).getPages(space, true).size();
	}

	/** Every stand-in space is made with its description, so nothing is left to do. */
	public void ensureSpaceDescriptionExists(Space space) {}

	private Space create(String key, String name, String description, ConfluenceUser creator) {
		if (!Space.isValidSpaceKey(key) || spaces.containsKey(key)) {
			throw new IllegalArgumentException("Space key is invalid or taken: " + key);
		}
		Space space = new Space(key);
		space.setName(name);
		space.setCreator(creator);
		space.setLastModifier(creator);
		space.setSpaceType(key.startsWith("~") ? SpaceType.PERSONAL : SpaceType.GLOBAL);
		space.getDescription().setBodyAsString(description == null ? "" : description);
		spaces.put(key, space);
		if (creator != null) {
			for (String type : SpacePermission.GENERIC_SPACE_PERMISSIONS) {
				permissions().savePermission(SpacePermission.createUserSpacePermission(type, space, creator));
			}
		}
		return space;
	}

	private static SpacePermissionManager permissions() {
		return (SpacePermissionManager) ContainerManager.getComponent("spacePermissionManager");
	}
}
