package com.atlassian.confluence.security;

public class ContentPermissionSet {
}
