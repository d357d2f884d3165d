// Stand-in for the Confluence host's LoginManager: the library only fetches it. Plain sign-in checks
// the stored password through UserAccessor.authenticate.
package com.atlassian.confluence.security.login;

public class LoginManager {
}
