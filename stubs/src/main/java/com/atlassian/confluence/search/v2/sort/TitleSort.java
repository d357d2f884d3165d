package com.atlassian.confluence.search.v2.sort;

public class TitleSort {
}
