package com.atlassian.license.applications.confluence;

public class ConfluenceLicenseTypeStore {
}
