// Stand-in for the Confluence host's EditorConverter: plain, editor content is kept as storage format
// as it is; missing content cannot be converted.
package com.atlassian.confluence.content.render.xhtml.editor;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.XhtmlException;

public class EditorConverter {
	public String convert(String editorContent, ConversionContext context) throws XhtmlException {
		if (editorContent == null) throw new XhtmlException("No editor content to convert");
		return editorContent;
	}
}
