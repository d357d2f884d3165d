// Stand-in for the Confluence host's PropertyUtils: reads a properties file (java.util.Properties).
package com.atlassian.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;

public class PropertyUtils {
	public static Properties getPropertiesFromFile(File file) {
		Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			properties.load(in);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		return properties;
	}
}
