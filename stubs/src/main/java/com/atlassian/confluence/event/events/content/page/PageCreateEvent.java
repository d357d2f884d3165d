// Stand-in for the Confluence host's PageCreateEvent: a page was created.
package com.atlassian.confluence.event.events.content.page;

import com.atlassian.confluence.pages.Page;

public class PageCreateEvent extends PageEvent {
	public PageCreateEvent(Page page) { super(page); }
}
