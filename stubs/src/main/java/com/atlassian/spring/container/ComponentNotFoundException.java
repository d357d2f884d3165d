// Stand-in for the Confluence host's ComponentNotFoundException: no component under a bean name.
package com.atlassian.spring.container;

public class ComponentNotFoundException extends RuntimeException {
	public ComponentNotFoundException(String message) {
		super(message);
	}
}
