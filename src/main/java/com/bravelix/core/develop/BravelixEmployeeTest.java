/*
 * Tests whether a Confluence user's email address ends with one fixed domain suffix.
 */
package com.bravelix.core.develop;

import com.atlassian.confluence.user.ConfluenceUser;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixString;

public class BravelixEmployeeTest
{
	public static boolean isBravelixEmployee()
	{
		return isBravelixEmployee(Confluence.getConfluenceUser());
	}

	public static boolean isBravelixEmployee(ConfluenceUser user)
	{
		// A null user or an email that isSet rejects gives false before endsWith runs, so getEmail
		// is only dereferenced once it has passed that check.
		return user != null && BravelixString.isSet(user.getEmail())
				&& user.getEmail().endsWith("@vendor.example");
	}
}
