// Stand-in for the Confluence host's MergerManager: plain, the library only looks it up.
package com.atlassian.confluence.util.diffs;

public class MergerManager {
}
