// Stand-in for the Confluence host's Renderer (the view and the edit renderer): plain, storage format
// is shown as it is.
package com.atlassian.confluence.content.render.xhtml;

public class Renderer {
	public String render(String storageFormat, ConversionContext context) {
		return storageFormat == null ? "" : storageFormat;
	}
}
