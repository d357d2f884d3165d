package com.atlassian.confluence.api.model;

// Stand-in for the Confluence host's Expansion: a plain marker of what to expand in a REST result.
public class Expansion {
}
