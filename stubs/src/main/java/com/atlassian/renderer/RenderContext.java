// Stand-in for the Confluence host's RenderContext: plain; the context a rendering runs in.
package com.atlassian.renderer;

public class RenderContext {
}
