package com.atlassian.license;

public class LicenseUtils {
}
