package com.atlassian.mail.server;

public class SMTPMailServer {
}
