package com.atlassian.confluence.util;

public class UserChecker {
}
