package com.atlassian.confluence.mail.notification;

public class Notification {
}
