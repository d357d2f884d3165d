/*
 * Loads key/value settings from files or UTF-8 streams, converts them to and from JSON objects,
 * and rewrites a single entry directly in a properties file's text. Reads never throw: a failed
 * read is logged and gives an empty or partly loaded set. Lookups through get(String) trim values
 * and treat blank ones as absent, and the numeric getters parse that trimmed value.
 */
package com.bravelix.core.util;

import com.atlassian.json.jsonorg.JSONObject;
import com.bravelix.core.log.BravelixLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BravelixProperties extends Properties
{
	public BravelixProperties()
	{
	}

	/**
	 * Convenience constructor that extracts the values from the JSONObject.
	 * 
	 * @param jsonObject
	 *            contains the values to copy into the properties
	 */
	public BravelixProperties(JSONObject jsonObject)
	{
		this();
		if (jsonObject == null)
		{
			return;
		}
		// Each key's value is read with getString and stored as a string.
		for (String key : new BravelixList<String>(jsonObject.keys()))
		{
			put(key, jsonObject.getString(key));
		}
	}

	public static BravelixProperties readProperties(File file)
	{
		BravelixProperties properties;
		try (FileInputStream inputStream = new FileInputStream(file))
		{
			properties = readProperties(inputStream);
		}
		catch (IOException ex)
		{
			BravelixLog.logError("Unable to read properties from file: " + file, ex);
			// A missing or unreadable file gives an empty set instead of an exception.
			properties = new BravelixProperties();
		}
		return properties;
	}

	public static BravelixProperties readProperties(InputStream inputStream)
	{
		BravelixProperties properties = new BravelixProperties();
		try
		{
			properties.load(new InputStreamReader(inputStream, "UTF8"));
		}
		catch (IOException ex)
		{
			BravelixLog.logError("Unable to read properties from input stream", ex);
		}
		return properties;
	}

	public String get(String key)
	{
		return BravelixString.trimToNull(getProperty(key));
	}

	public int getInt(String key)
	{
		return BravelixNumber.parseInteger(get(key));
	}

	public long getLong(String key)
	{
		return BravelixNumber.parseLong(get(key));
	}

	public BravelixList<String> sortedKeys()
	{
		BravelixList<String> keys = new BravelixList<String>((Set) keySet());
		Collections.sort(keys);
		return keys;
	}

	public JSONObject toJSON()
	{
		JSONObject json = new JSONObject();
		for (Object key : keySet())
		{
			// The key is typed Object here, so this calls the inherited get(Object) rather than
			// get(String), and the stored value is copied untrimmed.
			json.put((String) key, get(key));
		}
		return json;
	}

	public static void updateProperty(File propertiesFile, String property, String value)
		throws IOException
	{
		String properties = BravelixFile.readFileUTF8(propertiesFile);
		// The pattern below needs a newline after a value, so this ensures the last entry in the
		// file can be matched too.
		if (!properties.endsWith(BravelixString.lineSeparator()))
		{
			properties += BravelixString.lineSeparator();
		}
		
		if (BravelixString.isSet(value))
		{
			// Keep the value on a single line; the pattern below works line by line (Pattern.MULTILINE)
			value = value.replaceAll("[\\n\\r]+","");
			// replace back slash with 2 back slashes
			value = value.replaceAll("\\\\", "\\\\\\\\");
		}
		
		// For property "a.b" this matches a line starting with a.b, optional spaces, "=", the rest
		// of the line and its newline; Pattern.quote keeps the dot literal.
		String regex = "^" + Pattern.quote(property) + "\\s*=[^\\n]*\\n\\r{0,1}";
		Pattern propertyPattern = Pattern.compile(regex, Pattern.MULTILINE);
		Matcher propertyMatcher = propertyPattern.matcher(properties);
		
		// A blank value gives an empty replacement, which deletes an existing line; if no line
		// exists, nothing is added.
		String replacement = (BravelixString.isSet(value) ? property + "=" + value + BravelixString.lineSeparator() : "");
		if (propertyMatcher.find())
		{
			// quoteReplacement keeps "$" and backslashes in the value literal, and only the first
			// matching line is replaced.
			properties = propertyMatcher.replaceFirst(Matcher.quoteReplacement(replacement));
		} else {
			properties += replacement;
		}
		BravelixFile.writeFileUTF8(properties, propertiesFile);
	}
}
