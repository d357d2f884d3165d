// Stand-in for the Confluence host's VelocityHelperService: hands on to Apache Velocity, templates are
// read from the classpath by path, template text is evaluated, both with the given context map.
package com.atlassian.confluence.plugin.services;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class VelocityHelperService {
	private VelocityEngine engine;

	private synchronized VelocityEngine engine() {
		if (engine == null) {
			VelocityEngine velocity = new VelocityEngine();
			velocity.setProperty("resource.loaders", "class");
			velocity.setProperty("resource.loader.class.class", ClasspathResourceLoader.class.getName());
			velocity.init();
			engine = velocity;
		}
		return engine;
	}

	public String getRenderedTemplate(String templatePath, Map<String, Object> context) {
		StringWriter out = new StringWriter();
		engine().getTemplate(templatePath, "UTF-8").merge(context(context), out);
		return out.toString();
	}

	public String getRenderedContent(String templateText, Map<String, Object> context) {
		StringWriter out = new StringWriter();
		engine().evaluate(context(context), out, "content", templateText == null ? "" : templateText);
		return out.toString();
	}

	private static VelocityContext context(Map<String, Object> map) {
		return new VelocityContext(map == null ? new HashMap<>() : new HashMap<>(map));
	}
}
