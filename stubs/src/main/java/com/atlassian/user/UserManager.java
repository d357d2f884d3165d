// Stand-in for the Confluence host's UserManager: the library only fetches it; users are kept by the
// user accessor.
package com.atlassian.user;

public class UserManager {
}
