package com.atlassian.confluence.content.render.xhtml.editor.macro;

public class MacroParameterTypeParser {
}
