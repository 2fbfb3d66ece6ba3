/*
 * Plugin entry point: on enable it connects the join listener and the logout command handler to
 * this instance, then writes default config values into the saved config file.
 */
package me.elnorel.logout;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Computed once when the plugin object is built; most chat messages sent by Commands and
	 * Listeners start with it.
	 */
	public String prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.prefix")) + " ";
	
	public void onEnable(){
		
		System.out.println("[Logout] Plugin version " + getDescription().getVersion() + " loaded!");
		
		new Listeners(this);
		getCommand("logout").setExecutor(new Commands(this));
		
		loadConfig();
		
	}
	
	public void onDisable(){
		
		System.out.println("[Logout] Plugin disabled!"); // Bekanntgabe, dass das PLugin disabled wurde
		
	}
	
	public void loadConfig(){
		
		// Keys missing from the file are filled from the bundled defaults, and saveConfig writes
		// the result to disk.
		getConfig().options().copyDefaults(true);
		
		saveConfig();
		
	}

}
