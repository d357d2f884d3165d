package com.atlassian.confluence.user;

public class AuthenticatedUserThreadLocal {
}
