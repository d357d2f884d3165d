package com.atlassian.confluence.status.service;

public class SystemInformationService {
}
