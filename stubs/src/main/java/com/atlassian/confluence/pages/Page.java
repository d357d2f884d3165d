// Stand-in for the Confluence host's Page: a page with its parent, children and position.
package com.atlassian.confluence.pages;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Page extends AbstractPage {
	private Page parent;
	private List<Page> children = new ArrayList<>();
	private Integer position;

	@Override
	public String getType() { return "page"; }

	/**
	 * Every title gives a /display/ path in this stub, while Confluence gives a
	 * /pages/viewpage.action?pageId= path for titles with characters it treats as unsafe in a URL.
	 */
	@Override
	public String getUrlPath() {
		return "/display/" + getSpaceKey() + "/" + URLEncoder.encode(getTitle(), StandardCharsets.UTF_8);
	}

	public Page getParent() { return parent; }
	public void setParent(Page parent) { this.parent = parent; }
	public List<Page> getChildren() { return children; }
	public Integer getPosition() { return position; }
	public void setPosition(Integer position) { this.position = position; }

	public void addChild(Page child) {
		if (child.parent != null) child.parent.children.remove(child);
		child.parent = this;
		if (!children.contains(child)) children.add(child);
	}

	public List<Page> getAncestors() {
		List<Page> ancestors = new ArrayList<>();
		for (Page page = parent; page != null; page = page.parent) ancestors.add(0, page);
		return ancestors;
	}

	@Override
	public Page clone() {
		Page copy = (Page) super.clone();
		copy.children = new ArrayList<>();
		return copy;
	}
}
