package com.atlassian.user;

public class EntityException extends Exception {
}
