package com.atlassian.mail;

public class MailFactory {
}
