package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game server's services manager: one provider per service class.
 */
public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> _providers = new HashMap<Class<?>, RegisteredServiceProvider<?>>();

	public <T> void register(Class<T> service, T provider) {
		_providers.put(service, new RegisteredServiceProvider<T>(provider));
	}

	/* Null when no provider is registered */
	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) _providers.get(service);
	}
}
