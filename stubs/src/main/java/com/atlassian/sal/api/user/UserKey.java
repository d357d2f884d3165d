package com.atlassian.sal.api.user;

public class UserKey {
}
