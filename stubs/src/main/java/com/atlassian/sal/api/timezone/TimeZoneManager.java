// Stand-in for the Confluence host's TimeZoneManager: plain; the library only looks it up.
package com.atlassian.sal.api.timezone;

public class TimeZoneManager {
}
