package com.atlassian.confluence.pages;

// Stand-in for the Confluence host's TrashManager: plain; the library only looks the bean up (the
// page manager keeps trashed content).
public class TrashManager {
}
