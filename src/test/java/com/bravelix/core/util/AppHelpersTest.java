/*
 * Covers three helpers: BravelixMobile's phone detection from the bound request,
 * BravelixApps.filterGroupJSON reading named groups from a stored JSON config, and
 * BravelixEmployeeTest's check on users. handIn builds a GET request with a user agent, an
 * optional phone-faker parameter and cookies, and binds it to the ActionContext. After each test
 * the request is cleared.
 */
package com.bravelix.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.spring.container.ContainerManager;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.BravelixDataStore;
import com.bravelix.core.confluence.BravelixDataStoreKeys;
import com.bravelix.core.develop.BravelixEmployeeTest;
import jakarta.servlet.http.Cookie;
import java.util.List;
import java.util.Map;
import org.apache.struts2.ActionContext;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import standin.Standin;

/** J41: phone checks on the request, targeted-search filter groups and the employee check. */
class AppHelpersTest extends HostTest {
	/**
	 * Each call binds a new request in place of the last, so checks always see the latest one.
	 */
	static void handIn(String userAgent, String phoneFaker, Cookie... cookies) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/display/DEV/Start");
		request.addHeader("User-Agent", userAgent);
		if (phoneFaker != null) request.addParameter(BravelixMobile.PHONE_FAKER_KEY, phoneFaker);
		if (cookies.length > 0) request.setCookies(cookies);
		ActionContext.of().withServletRequest(request).bind();
	}

	@AfterEach
	void noRequest() {
		ActionContext.clear();
	}

	@Test
	void phoneChecks() {
		assertFalse(BravelixMobile.isPhone()); // no request
		handIn("Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) Mobile/15E148", null);
		// A real phone user agent with no faker, so isPhone is true.
		assertTrue(BravelixMobile.isPhoneReal());
		assertFalse(BravelixMobile.isPhoneFaker());
		assertTrue(BravelixMobile.isPhone());

		handIn("Mozilla/5.0 (Windows NT 10.0; Win64; x64) Firefox/128.0", null);
		assertFalse(BravelixMobile.isPhoneReal());
		assertFalse(BravelixMobile.isPhone());
		// A desktop agent with the faker cookie still counts as a phone.
		handIn("Mozilla/5.0 (X11; Linux x86_64)", null, new Cookie(BravelixMobile.PHONE_FAKER_KEY, "yes"));
		assertTrue(BravelixMobile.isPhoneFaker());
		assertTrue(BravelixMobile.isPhone());
		// The parameter wins over the cookie.
		handIn("Mozilla/5.0 (X11; Linux x86_64)", "off", new Cookie(BravelixMobile.PHONE_FAKER_KEY, "yes"));
		assertFalse(BravelixMobile.isPhone());
	}

	@Test
	void filterGroupsAndEmployees() throws Exception {
		assertEquals("{}", BravelixApps.filterGroupJSON("docs").toString()); // nothing stored yet
		// Stored under an empty first argument and the targeted-search key; each group is a
		// top-level field of one JSON object.
		BravelixDataStore.setString("", BravelixDataStoreKeys.TARGETED_SEARCH_CONFIG_KEY,
				"{\"docs\":{\"labels\":\"how-to\",\"spaces\":[\"DEV\"]},\"news\":{\"labels\":\"news\"}}");
		// Compared as maps because the field order of the JSON text isn't fixed.
		assertEquals(Map.of("labels", "how-to", "spaces", List.of("DEV")),
				new JSONObject(BravelixApps.filterGroupJSON("docs").toString()).toMap());
		assertEquals("news", BravelixApps.filterGroupJSON("news").getString("labels"));
		assertEquals("{}", BravelixApps.filterGroupJSON("Docs").toString()); // group names are exact

		// Both new users have the same domain in different case, and only dana passes.
		UserAccessor users = (UserAccessor) ContainerManager.getComponent("userAccessor");
		ConfluenceUser dana = users.createUser("dana", "Dana", "dana@vendor.example", "secret");
		ConfluenceUser eve = users.createUser("eve", "Eve", "eve@VENDOR.example", "secret");
		assertFalse(BravelixEmployeeTest.isBravelixEmployee()); // admin@example.com
		assertTrue(BravelixEmployeeTest.isBravelixEmployee(dana));
		assertFalse(BravelixEmployeeTest.isBravelixEmployee(eve));
		// With no argument the check uses the signed-in user; signing in null makes it false
		// again.
		Standin.signIn(dana);
		assertTrue(BravelixEmployeeTest.isBravelixEmployee());
		Standin.signIn(null);
		assertFalse(BravelixEmployeeTest.isBravelixEmployee());
	}
}
