// Stand-in for the Bukkit server API: a tree of values reached by paths whose parts '.' separates.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	final Map<String, Object> map;

	ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	// Creates the sections on the way; a null value removes the key
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] parts = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < parts.length - 1; i++) {
			if (!(section.get(parts[i]) instanceof Map))
				section.put(parts[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(parts[i]);
		}
		if (value == null)
			section.remove(parts[parts.length - 1]);
		else
			section.put(parts[parts.length - 1], value);
	}

	public Object get(String path) {
		Object value = map;
		for (String part : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
		return value;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	// Keys in file order; only the top level is read here
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<String>(map.keySet());
	}
}
