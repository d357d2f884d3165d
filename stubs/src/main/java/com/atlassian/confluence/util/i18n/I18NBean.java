// Stand-in for the Confluence host's I18NBean: texts from the stand-in's message bundle
// (standin/i18n.properties) formatted with MessageFormat; a key without a message is its own text.
package com.atlassian.confluence.util.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class I18NBean {
	private final Locale locale;
	private final ResourceBundle bundle;

	public I18NBean(Locale locale) {
		this.locale = locale;
		this.bundle = ResourceBundle.getBundle("standin.i18n", locale);
	}

	public String getText(String key, Object[] args) {
		if (key == null || !bundle.containsKey(key)) return key;
		return new MessageFormat(bundle.getString(key), locale).format(args == null ? new Object[0] : args);
	}

	public ResourceBundle getResourceBundle() { return bundle; }
}
