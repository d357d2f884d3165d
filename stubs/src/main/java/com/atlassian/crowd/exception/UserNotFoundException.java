package com.atlassian.crowd.exception;

public class UserNotFoundException extends Exception {
}
