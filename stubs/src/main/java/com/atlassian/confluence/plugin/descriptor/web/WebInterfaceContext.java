package com.atlassian.confluence.plugin.descriptor.web;

public class WebInterfaceContext {
}
