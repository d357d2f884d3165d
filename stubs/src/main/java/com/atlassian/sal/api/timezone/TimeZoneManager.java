package com.atlassian.sal.api.timezone;

public class TimeZoneManager {
}
