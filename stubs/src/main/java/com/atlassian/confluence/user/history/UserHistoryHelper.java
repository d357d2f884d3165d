package com.atlassian.confluence.user.history;

public class UserHistoryHelper {
}
