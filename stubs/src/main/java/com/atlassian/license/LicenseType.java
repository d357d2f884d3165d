package com.atlassian.license;

public class LicenseType {
}
