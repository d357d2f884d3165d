// Stand-in for the Confluence host's AuthenticatorException: a sign-in that could not be done.
package com.atlassian.seraph.auth;

public class AuthenticatorException extends Exception {
}
