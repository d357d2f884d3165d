package com.atlassian.security.random;

public class DefaultSecureTokenGenerator {
}
