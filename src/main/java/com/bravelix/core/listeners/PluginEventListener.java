/*
 * Reacts to plugin lifecycle events by resetting cached default Velocity contexts. Each of the six
 * @EventListener methods forwards its event to handleEvent, which logs at debug level and resets
 * the contexts held by BravelixMacroContext and BravelixVelocityContext. The event object is never
 * inspected. Every plugin change therefore triggers the same reset, whichever plugin it concerns.
 */
package com.bravelix.core.listeners;

import com.atlassian.confluence.event.events.plugin.PluginDisableEvent;
import com.atlassian.confluence.event.events.plugin.PluginEnableEvent;
import com.atlassian.confluence.event.events.plugin.PluginEvent;
import com.atlassian.confluence.event.events.plugin.PluginInstallEvent;
import com.atlassian.confluence.event.events.plugin.PluginModuleDisableEvent;
import com.atlassian.confluence.event.events.plugin.PluginModuleEnableEvent;
import com.atlassian.confluence.event.events.plugin.PluginUninstallEvent;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.bravelix.core.confluence.BravelixVelocityContext;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.macros.BravelixMacroContext;

import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * If a plugin changes, reset the default velocity context for bravelix macros.
 */
@Named
public class PluginEventListener extends BravelixEventListener
{
	@Inject
	public PluginEventListener(EventPublisher eventPublisher)
	{
		super(eventPublisher);
	}

	@EventListener
	public void pluginDisableEvent(PluginDisableEvent event)
	{
		// Handles whole-plugin disable; module-level disable has its own method below.
		handleEvent(event);
	}

	@EventListener
	public void pluginEnableEvent(PluginEnableEvent event)
	{
		handleEvent(event);
	}

	@EventListener
	public void pluginInstallEvent(PluginInstallEvent event)
	{
		handleEvent(event);
	}

	@EventListener
	public void pluginModuleDisableEvent(PluginModuleDisableEvent event)
	{
		// Module events also reset, so enabling or disabling a single module rebuilds the contexts
		// too.
		handleEvent(event);
	}

	@EventListener
	public void pluginModuleEnableEvent(PluginModuleEnableEvent event)
	{
		handleEvent(event);
	}

	@EventListener
	public void pluginUninstallEvent(PluginUninstallEvent event)
	{
		handleEvent(event);
	}

	/**
	 * Any plugin or module install, uninstall, enable or disable resets both default Velocity
	 * contexts. Bravelix macros then build fresh ones that reflect the changed plugins.
	 */
	protected void handleEvent(PluginEvent event)
	{
		BravelixLog.logDebug("PluginEventListener is resetting "
				+ "the default velocity context for Bravelix macros.");
		BravelixMacroContext.resetDefaultVelocityContext();
		BravelixVelocityContext.resetDefaultVelocityContext();

	}
}
