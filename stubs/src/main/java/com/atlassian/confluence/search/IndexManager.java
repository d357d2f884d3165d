package com.atlassian.confluence.search;

public class IndexManager {
}
