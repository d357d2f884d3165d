package com.atlassian.confluence.links;

public class LinkManager {
}
