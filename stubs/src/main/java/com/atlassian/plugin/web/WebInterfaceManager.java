package com.atlassian.plugin.web;

public class WebInterfaceManager {
}
