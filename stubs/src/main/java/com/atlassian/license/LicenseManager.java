package com.atlassian.license;

public class LicenseManager {
}
