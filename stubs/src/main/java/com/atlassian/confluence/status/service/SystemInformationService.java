package com.atlassian.confluence.status.service;

// Stand-in for the Confluence host's SystemInformationService: plain, the library only looks it up.
public class SystemInformationService {
}
