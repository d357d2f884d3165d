package com.atlassian.user;

public class GroupManager {
}
