// Stand-in for the Confluence host's UserSettingsService: plain; the library only looks it up.
package com.atlassian.sal.api.usersettings;

public class UserSettingsService {
}
