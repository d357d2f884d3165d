// Stand-in for the Confluence host's AddressablePage: gives the URL path of a page or blog post.
package com.atlassian.confluence.pages;

public class AddressablePage {
	private final AbstractPage page;

	private AddressablePage(AbstractPage page) { this.page = page; }

	public static AddressablePage of(AbstractPage page) { return new AddressablePage(page); }

	public String getUrlPath() { return page.getUrlPath(); }
}
