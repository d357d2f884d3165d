// Stand-in for the Confluence host's BlogPost: a post of a space on the day it was created.
package com.atlassian.confluence.pages;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BlogPost extends AbstractPage {
	@Override
	public String getType() { return "blogpost"; }

	@Override
	public String getUrlPath() {
		return "/display/" + getSpaceKey() + "/" + new SimpleDateFormat("yyyy/MM/dd").format(getCreationDate())
				+ "/" + URLEncoder.encode(getTitle(), StandardCharsets.UTF_8);
	}

	public static Calendar toCalendar(Date date) {
		if (date == null) return null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
