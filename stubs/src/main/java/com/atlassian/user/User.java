package com.atlassian.user;

public class User {
}
