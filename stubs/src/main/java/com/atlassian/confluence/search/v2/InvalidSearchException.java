package com.atlassian.confluence.search.v2;

// Stand-in for the Confluence host's InvalidSearchException: a search that cannot be run.
public class InvalidSearchException extends Exception {
	public InvalidSearchException(String message) { super(message); }
}
