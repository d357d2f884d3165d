/*
 * Event listener base that also holds the injected ActiveObjects service for subclasses.
 */
package com.bravelix.core.listeners;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.spring.scanner.annotation.imports.ConfluenceImport;

import jakarta.inject.Inject;

/**
 * Provides access to the active objects database through the variable
 * activeObjects
 */
public class BravelixActiveObjectsAwareEventListener extends BravelixEventListener
{
	@ConfluenceImport
	protected ActiveObjects activeObjects;

	@Inject
	public BravelixActiveObjectsAwareEventListener(EventPublisher eventPublisher,
			ActiveObjects activeObjects)
	{
		super(eventPublisher);
		// Kept in a protected field, so subclasses can use it directly or through
		// getActiveObjects.
		this.activeObjects = activeObjects;
	}

	public ActiveObjects getActiveObjects()
	{
		return activeObjects;
	}
}
