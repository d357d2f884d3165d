// Stand-in for the Confluence host's ConfluenceAccessManager: the library only fetches it; access is
// answered by the permission managers.
package com.atlassian.confluence.security.access;

public class ConfluenceAccessManager {
}
