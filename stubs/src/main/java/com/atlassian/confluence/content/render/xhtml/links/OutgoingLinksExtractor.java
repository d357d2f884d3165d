// Stand-in for the Confluence host's OutgoingLinksExtractor: the page links in a body, as the link
// manager reads them from the storage format.
package com.atlassian.confluence.content.render.xhtml.links;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.links.LinkManager;
import com.atlassian.confluence.links.OutgoingLink;
import com.atlassian.spring.container.ContainerManager;
import java.util.LinkedHashSet;
import java.util.Set;

public class OutgoingLinksExtractor {
	public Set<OutgoingLink> extract(ContentEntityObject ceo) {
		return new LinkedHashSet<>(((LinkManager) ContainerManager.getComponent("linkManager")).getOutgoingLinks(ceo));
	}
}
