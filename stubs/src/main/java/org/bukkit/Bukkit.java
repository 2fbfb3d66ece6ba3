package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Bukkit's static gateway to the server: its worlds are made on first use of their names. */
public final class Bukkit {
	public static Server server;
	private static final Map<String, World> worlds = new HashMap<>();

	public static World getWorld(String name){
		return worlds.computeIfAbsent(name, World::new);
	}
}
