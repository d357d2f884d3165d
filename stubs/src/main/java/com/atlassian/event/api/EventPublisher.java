// Stand-in for the Confluence host's EventPublisher: plain, in-memory and on the calling thread.
// A published event goes to each registered listener's @EventListener methods (declared in its
// class or a superclass) whose single parameter type the event is an instance of.
package com.atlassian.event.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventPublisher {
	private final List<Object> listeners = new ArrayList<>();

	public synchronized void register(Object listener) {
		unregister(listener);
		listeners.add(listener);
	}

	public synchronized void unregister(Object listener) {
		listeners.removeIf(registered -> registered == listener);
	}

	public void publish(Object event) {
		List<Object> targets;
		synchronized (this) {
			targets = new ArrayList<>(listeners);
		}
		for (Object listener : targets) {
			Set<String> called = new HashSet<>();
			for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
				for (Method method : type.getDeclaredMethods()) {
					if (!method.isBridge() && method.isAnnotationPresent(EventListener.class) && method.getParameterCount() == 1
							&& method.getParameterTypes()[0].isInstance(event)
							&& called.add(method.getName() + method.getParameterTypes()[0].getName())) {
						invoke(listener, method, event);
					}
				}
			}
		}
	}

	private static void invoke(Object listener, Method method, Object event) {
		try {
			method.setAccessible(true);
			method.invoke(listener, event);
		} catch (InvocationTargetException ex) {
			if (ex.getCause() instanceof RuntimeException runtime) {
				throw runtime;
			}
			if (ex.getCause() instanceof Error error) {
				throw error;
			}
			throw new IllegalStateException(ex.getCause());
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
