/*
 * Reads, writes and removes settings for a space through BravelixDataStore. saveEntry picks the
 * store call from the runtime type of the value, deleting the setting for null or blank strings.
 */
package com.bravelix.core.confluence;

import com.atlassian.confluence.setup.bandana.ConfluenceBandanaContext;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.util.BravelixString;

public class BravelixBandanaManager {
	public static void deleteEntry(Space aSpace, String aKey) {
		BravelixDataStore.removeSetting( aSpace, aKey );
	}

	/**
	 * A null space selects the global context, and any other space gets a context of its own.
	 */
	protected static ConfluenceBandanaContext getBandanaContext(Space aSpace) {
		return aSpace == null ? ConfluenceBandanaContext.GLOBAL_CONTEXT : 
			new ConfluenceBandanaContext(aSpace);
	}

	public static boolean getBooleanEntry(Space aSpace, String aKey) {
        return BravelixDataStore.getBoolean(aSpace, aKey);
    }

	/**
	 * Delegates with a null default, so callers needing a fallback should use the three-argument
	 * form.
	 */
	public static String getEntry(Space aSpace, String aKey) {
		return getEntry(aSpace, aKey, null);
	}

	public static String getEntry(Space aSpace, String aKey, String defaultValue) {
		return BravelixDataStore.getString( aSpace, aKey, defaultValue );
	}
	
	public static void saveEntry(Space aSpace, String aKey, Object aValue) {
		// Null or blank strings remove the setting instead of storing it
		if (aValue == null || (aValue instanceof String && !BravelixString.isSet((String)aValue))) {
			deleteEntry(aSpace, aKey);
		} else {
			if (aValue instanceof String) {
				BravelixDataStore.setString(aSpace, aKey, (String)aValue);
			} else if (aValue instanceof Boolean) {
				BravelixDataStore.setBoolean(aSpace, aKey, ((Boolean)aValue).booleanValue());
			} else {
				// Any other type, such as an Integer, throws an Error rather than an Exception, so
				// a catch (Exception e) block will not stop it.
				throw new Error("Unsupported settings type for " + aKey + ": " + aValue);
			}
		}
	}
}
