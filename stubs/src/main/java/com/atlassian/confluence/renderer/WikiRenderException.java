package com.atlassian.confluence.renderer;

// Stand-in for the Confluence host's WikiRenderException: wiki markup could not be rendered.
public class WikiRenderException extends Exception {
	public WikiRenderException(String message) { super(message); }
}
