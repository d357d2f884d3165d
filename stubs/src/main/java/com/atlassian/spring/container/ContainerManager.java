package com.atlassian.spring.container;

public class ContainerManager {
}
