/*
 * Unlike Bukkit, where FileConfiguration is abstract and read through subclasses such as
 * YamlConfiguration, this class reads and writes YAML itself.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server's YAML configuration: values from a file laid over defaults,
 * addressed by dotted paths such as "blocks.56.value".
 */
public class FileConfiguration {
	private final Map<Object, Object> _defaults;
	private final Map<Object, Object> _values;
	private boolean _copyDefaults = false;

	public FileConfiguration(InputStream defaults, File file) throws IOException {
		_defaults = load(defaults);
		_values = load(file.exists() ? new FileInputStream(file) : null);
	}

	private static Map<Object, Object> load(InputStream stream) throws IOException {
		Map<Object, Object> map = null;
		if (stream != null) {
			try (InputStream yaml = stream) {
				map = new Yaml().load(yaml);
			}
		}
		return map != null ? map : new LinkedHashMap<Object, Object>();
	}

	/* Keys are matched as text, so "56" finds a key that YAML read as a number */
	private static Object find(Map<?, ?> map, String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			Object child = null;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (String.valueOf(entry.getKey()).equals(key)) {
					child = entry.getValue();
				}
			}
			value = child;
		}
		return value;
	}

	private Object get(String path) {
		Object value = find(_values, path);
		return value != null ? value : find(_defaults, path);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public double getDouble(String path, double def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : def;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<Object, Object> section = _values;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = find(section, keys[i]);
			if (!(child instanceof Map)) {
				child = new LinkedHashMap<Object, Object>();
				section.put(keys[i], child);
			}
			section = (Map<Object, Object>) child;
		}
		// Bukkit's set removes the key when the value is null; here the null is stored and save
		// writes it.
		section.put(keys[keys.length - 1], value);
	}

	/* The configuration holds its one option itself */
	public FileConfiguration options() {
		return this;
	}

	/* With this set, save writes the defaults the file lacks as well */
	public FileConfiguration copyDefaults(boolean copyDefaults) {
		_copyDefaults = copyDefaults;
		return this;
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<Object, Object> from, Map<Object, Object> into) {
		for (Map.Entry<Object, Object> entry : from.entrySet()) {
			Object existing = find(into, String.valueOf(entry.getKey()));
			if (entry.getValue() instanceof Map) {
				if (!(existing instanceof Map)) {
					existing = new LinkedHashMap<Object, Object>();
					into.put(entry.getKey(), existing);
				}
				copy((Map<Object, Object>) entry.getValue(), (Map<Object, Object>) existing);
			} else if (existing == null) {
				into.put(entry.getKey(), entry.getValue());
			}
		}
	}

	public void save(File file) throws IOException {
		if (_copyDefaults) {
			copy(_defaults, _values);
		}
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(_values, writer);
		}
	}
}
