package com.atlassian.confluence.plugin.services;

public class VelocityHelperService {
}
