package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's base class of plug-ins. As on a server, the description and the data
 * folder plugins/<name>/ are set before the plug-in's own fields, from the server that loads it.
 */
public abstract class JavaPlugin {
	public final Map<String, Command> commands = new HashMap<>();
	private final Server server = Bukkit.server;
	private final PluginDescriptionFile description = server.loading;
	private final File dataFolder = new File(server.dir, "plugins/" + description.getName());
	private FileConfiguration config;

	protected JavaPlugin(){
		ConfigurationSection declared = description.getConfigurationSection("commands");
		if(declared != null){
			for(String name : declared.getKeys(false)){
				commands.put(name.toLowerCase(), new Command());
			}
		}
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public Server getServer(){
		return server;
	}

	public PluginDescriptionFile getDescription(){
		return description;
	}

	/** The command of that name that plugin.yml declares, or null. */
	public Command getCommand(String name){
		return commands.get(name.toLowerCase());
	}

	/** config.yml of the data folder, over the config.yml of the plug-in's jar as defaults. */
	public FileConfiguration getConfig(){
		if(config == null){
			try {
				config = new FileConfiguration(new File(dataFolder, "config.yml"), getClass().getClassLoader().getResourceAsStream("config.yml"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void saveConfig(){
		getConfig().save();
	}
}
