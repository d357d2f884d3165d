package com.atlassian.confluence.util.diffs;

// Stand-in for the Confluence host's MergerManager: plain, the library only looks it up.
public class MergerManager {
}
