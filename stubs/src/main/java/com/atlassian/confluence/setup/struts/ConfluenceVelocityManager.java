// Stand-in for the Confluence host's ConfluenceVelocityManager: the host's default Velocity context,
// a new one on each call, holding what the host knows (base URL, context path, site title, the i18n
// bean of the current user and the request when there is one).
package com.atlassian.confluence.setup.struts;

import com.atlassian.confluence.core.ContextPathHolder;
import com.atlassian.confluence.setup.settings.Settings;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.util.i18n.I18NBeanFactory;
import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.web.context.StaticHttpContext;
import com.atlassian.spring.container.ContainerManager;
import jakarta.servlet.http.HttpServletRequest;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

public class ConfluenceVelocityManager {
	public static Context getConfluenceVelocityContext() {
		Settings settings = ((SettingsManager) ContainerManager.getComponent("settingsManager")).getGlobalSettings();
		LocaleManager localeManager = (LocaleManager) ContainerManager.getComponent("localeManager");
		VelocityContext context = new VelocityContext();
		context.put("baseUrl", settings.getBaseUrl());
		context.put("contextPath", ((ContextPathHolder) ContainerManager.getComponent("contextPathHolder")).getContextPath());
		context.put("siteTitle", settings.getSiteTitle());
		context.put("i18n", ((I18NBeanFactory) ContainerManager.getComponent("i18NBeanFactory"))
				.getI18NBean(localeManager.getLocale(AuthenticatedUserThreadLocal.get())));
		HttpServletRequest request = new StaticHttpContext().getActiveRequest();
		if (request != null) context.put("req", request);
		return context;
	}
}
