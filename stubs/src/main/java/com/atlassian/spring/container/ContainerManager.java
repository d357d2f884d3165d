// Stand-in for the Confluence host's ContainerManager: the components by bean name, in a static
// map that the boot fills.
package com.atlassian.spring.container;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContainerManager {
	private static final Map<String, Object> COMPONENTS = new ConcurrentHashMap<>();

	/** The component registered under the name; throws ComponentNotFoundException when none is. */
	public static Object getComponent(String name) {
		Object component = COMPONENTS.get(name);
		if (component == null) {
			throw new ComponentNotFoundException("No component named " + name);
		}
		return component;
	}

	/** Boot: registers (or replaces) the component under the name; null removes it. */
	public static void registerComponent(String name, Object component) {
		if (component == null) {
			COMPONENTS.remove(name);
		} else {
			COMPONENTS.put(name, component);
		}
	}
}
