package com.atlassian.confluence.links.linktypes;

public class AbstractPageLink {
}
