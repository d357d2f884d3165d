package com.atlassian.confluence.xhtml.api;

public class MacroDefinition {
}
