// Stand-in for the Confluence host's AtlassianCoreException: a general host failure.
package com.atlassian.core;

public class AtlassianCoreException extends Exception {
}
