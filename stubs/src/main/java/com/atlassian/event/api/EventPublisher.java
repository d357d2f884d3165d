package com.atlassian.event.api;

public class EventPublisher {
}
