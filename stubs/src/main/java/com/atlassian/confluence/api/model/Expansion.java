// Stand-in for the Confluence host's Expansion: a plain marker of what to expand in a REST result.
package com.atlassian.confluence.api.model;

public class Expansion {
}
