// Stand-in for the Confluence host's MacroParameterTypeParser: plain, the library only looks it up.
package com.atlassian.confluence.content.render.xhtml.editor.macro;

public class MacroParameterTypeParser {
}
