// Stand-in for the Confluence host's SpaceType: site (global) and personal spaces.
package com.atlassian.confluence.spaces;

public enum SpaceType { GLOBAL, PERSONAL }
