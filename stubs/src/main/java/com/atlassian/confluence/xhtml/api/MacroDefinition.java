// Stand-in for the Confluence host's MacroDefinition: a macro's name, parameters and body.
package com.atlassian.confluence.xhtml.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class MacroDefinition {
	private final String name;
	private final Map<String, String> parameters;
	private final String bodyText;

	public MacroDefinition(String name, Map<String, String> parameters, String bodyText) {
		this.name = name;
		this.parameters = parameters == null ? new LinkedHashMap<>() : new LinkedHashMap<>(parameters);
		this.bodyText = bodyText;
	}

	public String getName() { return name; }
	public Map<String, String> getParameters() { return parameters; }
	public String getBodyText() { return bodyText; }
}
