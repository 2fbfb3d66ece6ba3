package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's file configuration: a YAML file, read and written with SnakeYAML, over defaults. */
public class FileConfiguration extends ConfigurationSection {
	private final File file;
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) throws IOException {
		super(null, read(file.exists() ? new FileInputStream(file) : null), new ConfigurationSection(null, read(defaults), null));
		this.file = file;
	}

	/** The YAML mapping of that stream, or an empty one where there is no stream or no mapping. */
	public static Map<String, Object> read(InputStream in) throws IOException {
		if(in == null){
			return new LinkedHashMap<>();
		}
		try(in){
			Map<String, Object> map = new Yaml().load(in);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}

	/**
	 * Returns the configuration itself, whereas Bukkit returns a separate options object.
	 */
	public FileConfiguration options(){
		return this;
	}

	/** With true, save writes each default that the file lacks. */
	public FileConfiguration copyDefaults(boolean copyDefaults){
		this.copyDefaults = copyDefaults;
		return this;
	}

	/**
	 * Takes no file and throws UncheckedIOException, unlike Bukkit's save(File), which throws
	 * IOException.
	 */
	public void save(){
		if(copyDefaults){
			merge(map, defaults.map);
		}
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8)){
			new Yaml(options).dump(map, writer);
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> to, Map<String, Object> from){
		for(Map.Entry<String, Object> entry : from.entrySet()){
			Object value = entry.getValue();
			if(value instanceof Map){
				Object own = to.get(entry.getKey());
				to.put(entry.getKey(), merge(own instanceof Map ? (Map<String, Object>) own : new LinkedHashMap<>(), (Map<String, Object>) value));
			}else{
				to.putIfAbsent(entry.getKey(), value);
			}
		}
		return to;
	}
}
