// Stand-in for the Confluence host's GeneralUtil: escaping (Apache Commons Text), the host's
// version, and lookups of global settings and i18n through the registered components.
package com.atlassian.confluence.util;

import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.confluence.setup.BootstrapManager;
import com.atlassian.confluence.setup.settings.Settings;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.util.i18n.I18NBean;
import com.atlassian.confluence.util.i18n.I18NBeanFactory;
import com.atlassian.spring.container.ContainerManager;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.apache.commons.text.StringEscapeUtils;

public class GeneralUtil {
	// The stand-in host's version; the boot may set others.
	private static String versionNumber = "10.0.0";
	private static String buildNumber = "10000";

	public static String escapeForJavascript(String text) {
		return StringEscapeUtils.escapeEcmaScript(text);
	}

	public static String escapeXml(String text) {
		return StringEscapeUtils.escapeXml10(text);
	}

	/** Turns HTML entities (named and numeric) back into characters. */
	public static String unescapeEntities(String text) {
		return StringEscapeUtils.unescapeHtml4(text);
	}

	/** A new folder named from the prefix under "temp" in the local home. */
	public static File createTempDirectoryInConfluenceTemp(String prefix) throws IOException {
		BootstrapManager bootstrap = (BootstrapManager) ContainerManager.getComponent("bootstrapManager");
		File temp = new File(bootstrap.getLocalHome(), "temp");
		Files.createDirectories(temp.toPath());
		return Files.createTempDirectory(temp.toPath(), prefix).toFile();
	}

	public static Settings getGlobalSettings() {
		return ((SettingsManager) ContainerManager.getComponent("settingsManager")).getGlobalSettings();
	}

	/** The i18n bean for the current user's locale. */
	public static I18NBean getI18n() {
		LocaleManager locales = (LocaleManager) ContainerManager.getComponent("localeManager");
		I18NBeanFactory factory = (I18NBeanFactory) ContainerManager.getComponent("i18NBeanFactory");
		return factory.getI18NBean(locales.getLocale(AuthenticatedUserThreadLocal.get()));
	}

	public static String getVersionNumber() {
		return versionNumber;
	}

	public static String getBuildNumber() {
		return buildNumber;
	}

	/** Boot: the version and build number the stand-in host reports. */
	public static void setVersion(String version, String build) {
		versionNumber = version;
		buildNumber = build;
	}
}
