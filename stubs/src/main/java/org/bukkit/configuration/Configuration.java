// Stand-in for the Bukkit server API: the root section of a plug-in's config.yml.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class Configuration extends ConfigurationSection {
	public Configuration(Map<String, Object> map) {
		super(map == null ? new LinkedHashMap<String, Object>() : map);
	}

	public Map<String, Object> getValues() {
		return map;
	}
}
