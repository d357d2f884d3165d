// Stand-in for the Confluence host's XhtmlException: content could not be converted.
package com.atlassian.confluence.content.render.xhtml;

public class XhtmlException extends Exception {
	public XhtmlException(String message) { super(message); }
}
