package com.atlassian.renderer.links;

public class LinkResolver {
}
