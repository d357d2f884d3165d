package com.atlassian.webresource.api.assembler;

public class PageBuilderService {
}
