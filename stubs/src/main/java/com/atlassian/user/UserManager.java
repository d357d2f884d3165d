package com.atlassian.user;

public class UserManager {
}
