// Stand-in for the Confluence host's DraftManager: keeps drafts in memory. The library only looks the
// bean up; the host's editor saves drafts here (their files go through the attachment manager).
package com.atlassian.confluence.pages;

import java.util.HashMap;
import java.util.Map;

public class DraftManager {
	private final Map<Long, Draft> drafts = new HashMap<>();

	public synchronized void saveDraft(Draft draft) { drafts.put(draft.getId(), draft); }

	public synchronized Draft getDraft(long id) { return drafts.get(id); }
}
