package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for the game server's plug-in base class: its server, description, data folder and
 * config.yml, and enabling and disabling.
 */
public abstract class JavaPlugin {
	private Server _server;
	private PluginDescriptionFile _description;
	private File _dataFolder;
	private FileConfiguration _config;
	private boolean _enabled = false;

	/* Called by the server once, before the plug-in is enabled */
	public void init(Server server, PluginDescriptionFile description, File dataFolder) {
		_server = server;
		_description = description;
		_dataFolder = dataFolder;
	}

	public abstract void onEnable();

	public abstract void onDisable();

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean enabled) {
		if (_enabled != enabled) {
			_enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public FileConfiguration getConfig() {
		if (_config == null) {
			reloadConfig();
		}
		return _config;
	}

	/* The data folder's config.yml laid over the plug-in's own config.yml */
	public void reloadConfig() {
		try {
			_config = new FileConfiguration(getClass().getResourceAsStream("/config.yml"), new File(_dataFolder, "config.yml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		// Bukkit logs save failures; this stub throws instead.
		try {
			getConfig().save(new File(_dataFolder, "config.yml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public File getDataFolder() {
		return _dataFolder;
	}

	public Server getServer() {
		return _server;
	}

	/**
	 * Unlike Bukkit, no check that this plug-in owns the command.
	 */
	public PluginCommand getCommand(String name) {
		return _server.getPluginCommand(name);
	}

	public PluginDescriptionFile getDescription() {
		return _description;
	}
}
