package com.atlassian.confluence.security.access;

public class ConfluenceAccessManager {
}
