// Stand-in for the Confluence host's ConfigurationException: a setting that cannot be read.
package com.atlassian.config;

public class ConfigurationException extends Exception {
}
