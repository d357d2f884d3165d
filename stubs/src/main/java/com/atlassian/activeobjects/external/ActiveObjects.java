package com.atlassian.activeobjects.external;

public class ActiveObjects {
}
