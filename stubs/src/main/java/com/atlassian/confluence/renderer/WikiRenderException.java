// Stand-in for the Confluence host's WikiRenderException: wiki markup could not be rendered.
package com.atlassian.confluence.renderer;

public class WikiRenderException extends Exception {
	public WikiRenderException(String message) { super(message); }
}
