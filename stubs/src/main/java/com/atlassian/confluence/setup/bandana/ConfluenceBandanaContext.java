package com.atlassian.confluence.setup.bandana;

public class ConfluenceBandanaContext {
}
