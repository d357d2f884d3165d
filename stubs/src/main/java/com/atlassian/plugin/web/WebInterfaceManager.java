// Stand-in for the Confluence host's WebInterfaceManager: plain; the library only looks it up.
package com.atlassian.plugin.web;

public class WebInterfaceManager {
}
