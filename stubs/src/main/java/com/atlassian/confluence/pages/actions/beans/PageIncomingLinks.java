// Stand-in for the Confluence host's PageIncomingLinks: the links to a page from content the user may
// view, one per linking content.
package com.atlassian.confluence.pages.actions.beans;

import com.atlassian.confluence.links.LinkManager;
import com.atlassian.confluence.links.OutgoingLink;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.ConfluenceUser;
import java.util.ArrayList;
import java.util.List;

public class PageIncomingLinks {
	private final LinkManager linkManager;
	private final PermissionManager permissionManager;

	public PageIncomingLinks(LinkManager linkManager, PermissionManager permissionManager) {
		this.linkManager = linkManager;
		this.permissionManager = permissionManager;
	}

	public List<OutgoingLink> getIncomingLinks(AbstractPage page, ConfluenceUser user) {
		List<OutgoingLink> links = new ArrayList<>();
		List<Long> sources = new ArrayList<>();
		for (OutgoingLink link : linkManager.getIncomingLinksToContent(page)) {
			if (!sources.contains(link.getSourceContent().getId())
					&& permissionManager.hasPermission(user, Permission.VIEW, link.getSourceContent())) {
				sources.add(link.getSourceContent().getId());
				links.add(link);
			}
		}
		return links;
	}
}
