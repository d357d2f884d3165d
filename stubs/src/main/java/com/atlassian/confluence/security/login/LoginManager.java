package com.atlassian.confluence.security.login;

public class LoginManager {
}
