package com.atlassian.confluence.mail.notification;

// Stand-in for the Confluence host's NotificationsSender: plain; the library only looks the bean up.
public class NotificationsSender {
}
