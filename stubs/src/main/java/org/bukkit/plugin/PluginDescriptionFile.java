package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/** Stand-in for a plug-in's description: its plugin.yml. */
public class PluginDescriptionFile extends ConfigurationSection {

	/**
	 * A missing name or version passes here; Bukkit throws.
	 */
	public PluginDescriptionFile(InputStream in) throws IOException {
		super(null, FileConfiguration.read(in), null);
	}

	public String getName(){
		return getString("name");
	}

	public String getVersion(){
		return getString("version");
	}
}
