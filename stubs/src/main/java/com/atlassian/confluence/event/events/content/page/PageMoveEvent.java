// Stand-in for the Confluence host's PageMoveEvent: a page was moved.
package com.atlassian.confluence.event.events.content.page;

import com.atlassian.confluence.pages.Page;

public class PageMoveEvent extends PageEvent {
	public PageMoveEvent(Page page) { super(page); }
}
