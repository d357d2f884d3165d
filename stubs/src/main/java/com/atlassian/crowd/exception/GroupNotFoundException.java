package com.atlassian.crowd.exception;

public class GroupNotFoundException extends Exception {
}
