package org.bukkit.plugin;

/**
 * Stand-in for the game server's registration of a service provider.
 */
public class RegisteredServiceProvider<T> {
	private final T _provider;

	public RegisteredServiceProvider(T provider) {
		_provider = provider;
	}

	public T getProvider() {
		return _provider;
	}
}
