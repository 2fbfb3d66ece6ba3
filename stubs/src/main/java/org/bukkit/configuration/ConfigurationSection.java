package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Bukkit's configuration section: nested maps addressed by dotted paths. A value
 * missing here is read from the defaults, where there are any.
 */
public class ConfigurationSection {
	public final Map<String, Object> map;
	protected final ConfigurationSection defaults;
	private final String name;

	public ConfigurationSection(String name, Map<String, Object> map, ConfigurationSection defaults){
		this.name = name;
		this.map = map;
		this.defaults = defaults;
	}

	public Object get(String path){
		Object value = map;
		for(String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for(int i = 0; i < keys.length - 1; i++){
			if(!(section.get(keys[i]) instanceof Map)){
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if(value == null){
			section.remove(keys[keys.length - 1]);
		}else{
			section.put(keys[keys.length - 1], value);
		}
	}

	/**
	 * Returns nothing, unlike Bukkit's createSection, which returns the new section.
	 */
	public void createSection(String path){
		set(path, new LinkedHashMap<String, Object>());
	}

	/** The section at that path, or null where there is none. */
	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path){
		// Where only the defaults hold this path, the result wraps the defaults' own map; Bukkit
		// creates a new section instead.
		Object value = get(path);
		String[] keys = path.split("\\.");
		return value instanceof Map ? new ConfigurationSection(keys[keys.length - 1], (Map<String, Object>) value,
				defaults == null ? null : defaults.getConfigurationSection(path)) : null;
	}

	/** A new set of the keys here; deep adds the paths of all keys below, relative to this section. */
	public Set<String> getKeys(boolean deep){
		// Keys held only by the defaults are never listed, unlike Bukkit, which adds them when
		// copyDefaults is on.
		Set<String> keys = new LinkedHashSet<>();
		for(String key : map.keySet()){
			keys.add(key);
			ConfigurationSection section = deep ? getConfigurationSection(key) : null;
			if(section != null){
				for(String sub : section.getKeys(true)){
					keys.add(key + "." + sub);
				}
			}
		}
		return keys;
	}

	public boolean contains(String path){
		return get(path) != null;
	}

	public String getName(){
		return name;
	}

	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path){
		Object value = get(path);
		List<String> list = new ArrayList<>();
		if(value instanceof List){
			for(Object item : (List<?>) value){
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	public boolean getBoolean(String path){
		Object value = get(path);
		return value instanceof Boolean && (Boolean) value;
	}

	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}
}
