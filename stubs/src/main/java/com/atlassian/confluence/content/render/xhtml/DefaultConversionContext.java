// Stand-in for the Confluence host's DefaultConversionContext: a conversion context on a page context
// (null where there is no page).
package com.atlassian.confluence.content.render.xhtml;

import com.atlassian.confluence.renderer.PageContext;

public class DefaultConversionContext implements ConversionContext {
	private final PageContext pageContext;

	public DefaultConversionContext(PageContext pageContext) { this.pageContext = pageContext; }

	@Override
	public PageContext getPageContext() { return pageContext; }
}
