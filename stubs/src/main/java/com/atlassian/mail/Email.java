package com.atlassian.mail;

public class Email {
}
