/*
 * Web interface condition that shows an item only when Confluence.hasPermission grants ADMINISTER
 * on the space taken from the web interface context.
 */
package com.bravelix.core.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;
import com.atlassian.confluence.security.Permission;
import com.bravelix.core.confluence.Confluence;

public class SpaceAdministratorCondition extends BaseConfluenceCondition {

	@Override
	public boolean shouldDisplay(WebInterfaceContext context) {
		return Confluence.hasPermission(Permission.ADMINISTER, context.getSpace());
	}

}
