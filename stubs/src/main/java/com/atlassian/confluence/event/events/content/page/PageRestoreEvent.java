// Stand-in for the Confluence host's PageRestoreEvent: a page was restored from the trash.
package com.atlassian.confluence.event.events.content.page;

import com.atlassian.confluence.pages.Page;

public class PageRestoreEvent extends PageEvent {
	public PageRestoreEvent(Page page) { super(page); }
}
