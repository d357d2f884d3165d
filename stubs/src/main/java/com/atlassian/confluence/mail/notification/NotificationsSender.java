// Stand-in for the Confluence host's NotificationsSender: plain; the library only looks the bean up.
package com.atlassian.confluence.mail.notification;

public class NotificationsSender {
}
