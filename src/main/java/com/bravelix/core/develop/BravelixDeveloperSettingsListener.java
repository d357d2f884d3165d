/*
 * Callback interface that ExternalDevelopmentModeSettings calls after any developer setting
 * changes.
 */
package com.bravelix.core.develop;

public interface BravelixDeveloperSettingsListener
{
	void externalDevelopmentModeSettingsChanged();
}
