package com.atlassian.seraph.config;

public class SecurityConfigFactory {
}
