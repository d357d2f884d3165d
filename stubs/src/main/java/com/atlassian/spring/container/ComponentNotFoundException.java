package com.atlassian.spring.container;

public class ComponentNotFoundException extends Exception {
}
