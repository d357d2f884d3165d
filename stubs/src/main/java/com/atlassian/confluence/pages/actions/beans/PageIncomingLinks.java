package com.atlassian.confluence.pages.actions.beans;

public class PageIncomingLinks {
}
