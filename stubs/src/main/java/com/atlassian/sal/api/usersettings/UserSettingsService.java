package com.atlassian.sal.api.usersettings;

public class UserSettingsService {
}
