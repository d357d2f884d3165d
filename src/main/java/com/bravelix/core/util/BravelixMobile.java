package com.bravelix.core.util;

import com.bravelix.core.confluence.Confluence;

import java.util.regex.Pattern;

/**
 * Phone checks on the current request. Without a request nothing is a phone.
 */
public class BravelixMobile {

	/**
	 * Request parameter, or else cookie, that asks for the phone view on any device.
	 */
	public static final String PHONE_FAKER_KEY = "phoneFaker";

	protected static final Pattern PHONE_USER_AGENT = Pattern.compile(
			"iPhone|iPod|Android.*Mobile|Windows Phone|IEMobile|BlackBerry|Opera Mini", Pattern.CASE_INSENSITIVE);

	public static boolean isPhone() {
		return isPhoneReal() || isPhoneFaker();
	}

	/**
	 * The parameter wins over the cookie; its value is read by BravelixBoolean rules.
	 */
	public static boolean isPhoneFaker() {
		if (!Confluence.hasServletRequest()) {
			return false;
		}
		String value = Confluence.getHttpRequestParameter(PHONE_FAKER_KEY);
		return BravelixBoolean.booleanValue(value != null ? value : Confluence.getCookieValue(PHONE_FAKER_KEY));
	}

	public static boolean isPhoneReal() {
		String userAgent = Confluence.getHttpRequestHeaderValue("User-Agent");
		return userAgent != null && PHONE_USER_AGENT.matcher(userAgent).find();
	}
}
