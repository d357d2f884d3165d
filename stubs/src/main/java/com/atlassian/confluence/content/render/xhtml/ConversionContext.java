package com.atlassian.confluence.content.render.xhtml;

import com.atlassian.confluence.renderer.PageContext;

// Stand-in for the Confluence host's ConversionContext: what a conversion is done against.
public interface ConversionContext {
	PageContext getPageContext();
}
