package com.atlassian.confluence.spaces;

// Stand-in for the Confluence host's SpaceType: site (global) and personal spaces.
public enum SpaceType { GLOBAL, PERSONAL }
