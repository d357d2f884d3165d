/*
 * Checks that a PluginEventListener built on the event publisher rebuilds the cached default maps
 * of BravelixVelocityContext and BravelixMacroContext when a plugin or a plugin module changes,
 * and leaves them alone on other events. Identity checks tell a rebuilt map from a cached one, and
 * the site title shows that rebuilt maps read current settings.
 */
package com.bravelix.core.listeners;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.event.events.label.LabelCreateEvent;
import com.atlassian.confluence.event.events.plugin.PluginEnableEvent;
import com.atlassian.confluence.event.events.plugin.PluginModuleDisableEvent;
import com.atlassian.confluence.labels.Label;
import com.atlassian.event.api.EventPublisher;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.BravelixVelocityContext;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.macros.BravelixMacroContext;
import java.util.Map;
import org.junit.jupiter.api.Test;

class PluginEventsTest extends HostTest {
	@Test
	void pluginChangesResetBothDefaultContexts() {
		EventPublisher publisher = Confluence.getEventPublisher();
		// Nothing keeps a reference to the listener; building it is what hooks it to the
		// publisher.
		new PluginEventListener(publisher);
		Map<String, Object> velocity = BravelixVelocityContext.getDefaultVelocityContext();
		Map<String, Object> macro = BravelixMacroContext.getDefaultVelocityContext();

		// Changed before any reset, so only a rebuilt map can show the new title.
		Confluence.getGlobalSettings().setSiteTitle("Team Wiki");
		// A label event isn't a plugin event, so both maps stay the same cached objects.
		publisher.publish(new LabelCreateEvent(new Label("misc"), null));
		assertSame(velocity, BravelixVelocityContext.getDefaultVelocityContext());
		assertSame(macro, BravelixMacroContext.getDefaultVelocityContext());

		publisher.publish(new PluginEnableEvent("com.example.app"));
		Map<String, Object> velocity2 = BravelixVelocityContext.getDefaultVelocityContext();
		Map<String, Object> macro2 = BravelixMacroContext.getDefaultVelocityContext();
		assertNotSame(velocity, velocity2);
		assertNotSame(macro, macro2);
		assertEquals("Team Wiki", velocity2.get("siteTitle"));
		assertEquals("Team Wiki", macro2.get("siteTitle"));

		// Disabling a plugin module also resets both maps.
		publisher.publish(new PluginModuleDisableEvent("com.example.app:macro"));
		assertNotSame(velocity2, BravelixVelocityContext.getDefaultVelocityContext());
		assertNotSame(macro2, BravelixMacroContext.getDefaultVelocityContext());
	}
}
