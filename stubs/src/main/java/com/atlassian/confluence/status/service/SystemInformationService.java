// Stand-in for the Confluence host's SystemInformationService: plain, the library only looks it up.
package com.atlassian.confluence.status.service;

public class SystemInformationService {
}
