package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server's reading of a plug-in's plugin.yml.
 */
public class PluginDescriptionFile {
	private final Map<String, Object> _description;

	public PluginDescriptionFile(InputStream pluginYml) {
		// Nothing is checked here; Bukkit throws InvalidDescriptionException when name or main is
		// missing.
		_description = new Yaml().load(pluginYml);
	}

	public String getName() {
		return (String) _description.get("name");
	}

	public String getMain() {
		return (String) _description.get("main");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) _description.get("commands");
	}
}
