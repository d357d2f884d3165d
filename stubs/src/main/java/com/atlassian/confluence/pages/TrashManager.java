// Stand-in for the Confluence host's TrashManager: plain; the library only looks the bean up (the
// page manager keeps trashed content).
package com.atlassian.confluence.pages;

public class TrashManager {
}
