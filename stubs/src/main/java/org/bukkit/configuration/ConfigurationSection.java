// Stand-in for the Bukkit API: a section of a YAML file, over the map that SnakeYAML reads.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationSection {

	protected final Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	/**
	 * A path is one key of this map, so "a.b" finds nothing here, while Bukkit reads the dots as
	 * nested sections.
	 */
	public Object get(String path) {
		return this.map.get(path);
	}

	/**
	 * Sets the value there, or removes it with null.
	 */
	public void set(String path, Object value) {
		if (value == null) {
			this.map.remove(path);
		} else {
			this.map.put(path, value);
		}
	}

	public ConfigurationSection createSection(String path) {
		Map<String, Object> section = new LinkedHashMap<>();
		this.map.put(path, section);
		return new ConfigurationSection(section);
	}

	public boolean contains(String path) {
		return this.map.containsKey(path);
	}

	public boolean isString(String path) {
		return this.get(path) instanceof String;
	}

	public String getString(String path) {
		Object value = this.get(path);
		return value == null ? null : value.toString();
	}

	public boolean isBoolean(String path) {
		return this.get(path) instanceof Boolean;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(this.get(path));
	}

	public boolean isInt(String path) {
		return this.get(path) instanceof Integer;
	}

	public int getInt(String path) {
		return this.get(path) instanceof Number number ? number.intValue() : 0;
	}

	public boolean isLong(String path) {
		return this.get(path) instanceof Long;
	}

	public long getLong(String path) {
		return this.get(path) instanceof Number number ? number.longValue() : 0;
	}

	/**
	 * @return the list's entries as text, empty when there is no list
	 */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (this.get(path) instanceof List<?> values) {
			values.forEach(value -> list.add(String.valueOf(value)));
		}
		return list;
	}

	public double getDouble(String path) {
		return this.get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		return this.get(path) instanceof Map ? new ConfigurationSection((Map<String, Object>) this.get(path)) : null;
	}
}
