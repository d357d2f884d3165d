package com.atlassian.confluence.util.diffs;

public class MergerManager {
}
