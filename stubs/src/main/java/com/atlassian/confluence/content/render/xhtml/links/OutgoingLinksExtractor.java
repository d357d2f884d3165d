package com.atlassian.confluence.content.render.xhtml.links;

public class OutgoingLinksExtractor {
}
