package com.atlassian.user.search.page;

public class Pager {
}
