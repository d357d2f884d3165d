package com.atlassian.user;

public class Group {
}
