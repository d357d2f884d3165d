// Stand-in for the Confluence host's LinkResolver: plain; the library only looks it up.
package com.atlassian.renderer.links;

public class LinkResolver {
}
