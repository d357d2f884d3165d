// Stand-in for the Confluence host's FormatConverter: plain, editor content is kept as storage format
// as it is; missing content cannot be converted.
package com.atlassian.confluence.content.render.xhtml;

import com.atlassian.renderer.RenderContext;

public class FormatConverter {
	public String convertToStorageFormat(String editorContent, RenderContext context) throws XhtmlException {
		if (editorContent == null) throw new XhtmlException("No editor content to convert");
		return editorContent;
	}
}
