package com.atlassian.config;

public class ConfigurationException extends Exception {
}
