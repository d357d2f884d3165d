// Stand-in for the Confluence host's ConversionContext: what a conversion is done against.
package com.atlassian.confluence.content.render.xhtml;

import com.atlassian.confluence.renderer.PageContext;

public interface ConversionContext {
	PageContext getPageContext();
}
