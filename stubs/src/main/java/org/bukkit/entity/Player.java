package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

/** Stand-in for a player on the server: what is done to him is printed as "name: what". */
public class Player extends CommandSender {
	public boolean op;
	public Location location;

	public Player(String name){
		super(name);
	}

	public World getWorld(){
		return location.getWorld();
	}

	public Location getLocation(){
		return location;
	}

	/** With no permissions plug-in, an operator holds every permission and other players none. */
	public boolean hasPermission(String permission){
		return op;
	}

	public void teleport(Location location){
		this.location = location;
		System.out.println(getName() + ": teleport " + location);
	}

	public void addPotionEffect(PotionEffect effect){
		System.out.println(getName() + ": potion " + effect);
	}

	public Inventory getInventory(){
		return new Inventory();
	}

	public class Inventory {
		public void clear(){
			System.out.println(getName() + ": inventory cleared");
		}
	}
}
