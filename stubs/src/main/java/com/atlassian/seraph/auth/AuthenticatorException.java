package com.atlassian.seraph.auth;

public class AuthenticatorException extends Exception {
}
