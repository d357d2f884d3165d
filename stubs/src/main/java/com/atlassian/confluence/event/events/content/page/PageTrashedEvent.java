// Stand-in for the Confluence host's PageTrashedEvent: a page was put in the trash.
package com.atlassian.confluence.event.events.content.page;

import com.atlassian.confluence.pages.Page;

public class PageTrashedEvent extends PageEvent {
	public PageTrashedEvent(Page page) { super(page); }
}
