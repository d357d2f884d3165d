package com.bravelix.core.listeners;

import com.atlassian.event.api.EventPublisher;

/**
 * Base of the Bravelix event listeners. The constructor registers the listener with the host's
 * publisher, so its EventListener methods receive the events the host publishes.
 */
public abstract class BravelixEventListener {

	protected final EventPublisher eventPublisher;

	public BravelixEventListener(EventPublisher eventPublisher) {
		this.eventPublisher = eventPublisher;
		eventPublisher.register(this);
	}
}
