package com.atlassian.confluence.security.access;

// Stand-in for the Confluence host's ConfluenceAccessManager: the library only fetches it; access is
// answered by the permission managers.
public class ConfluenceAccessManager {
}
