// Stand-in for the Confluence host's Space: key, name, description (which holds the space's labels),
// home page, type and the space permissions granted in it.
package com.atlassian.confluence.spaces;

import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.security.SpacePermission;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its state only in memory: a key is valid only as ASCII letters and digits with an optional
 * leading tilde, a new space is of the global type, and addPermission skips a permission the list
 * already holds.
 */
public class Space extends ConfluenceEntityObject {
	private String key;
	private String name;
	private final SpaceDescription description = new SpaceDescription(this);
	private Page homePage;
	private SpaceType spaceType = SpaceType.GLOBAL;
	private final List<SpacePermission> permissions = new ArrayList<>();

	public Space() {}

	public Space(String key) { this.key = key; }

	public static boolean isValidSpaceKey(String key) {
		return key != null && key.matches("~?[A-Za-z0-9]+");
	}

	public String getKey() { return key; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDisplayTitle() { return name; }
	public SpaceDescription getDescription() { return description; }
	public Page getHomePage() { return homePage; }
	public void setHomePage(Page homePage) { this.homePage = homePage; }
	public SpaceType getSpaceType() { return spaceType; }
	public void setSpaceType(SpaceType spaceType) { this.spaceType = spaceType; }
	public boolean isPersonal() { return spaceType == SpaceType.PERSONAL; }
	public String getUrlPath() { return "/display/" + key; }
	public List<SpacePermission> getPermissions() { return permissions; }

	public void addPermission(SpacePermission permission) {
		if (!permissions.contains(permission)) permissions.add(permission);
	}

	public void removePermission(SpacePermission permission) { permissions.remove(permission); }
}
