/*
 * Stand-in for the service registry of the workflow framework, which no package registry serves.
 * It finds a type's implementation with java.util.ServiceLoader (META-INF/services) and keeps one
 * instance per type, so every lookup of a type returns the same object.
 */
package com.sysavio.workflow.core.service;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceRegistry {

	private static final ServiceRegistry DEFAULT = new ServiceRegistry();

	private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

	public static ServiceRegistry getDefault() {
		return DEFAULT;
	}

	/** The one instance of the given service type, or null when nothing provides it. */
	public Object lookup(Class<?> type) {
		return services.computeIfAbsent(type, t -> {
			Iterator<?> found = ServiceLoader.load(t).iterator();
			return found.hasNext() ? found.next() : null;
		});
	}
}
