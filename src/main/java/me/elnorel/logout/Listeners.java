package me.elnorel.logout;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Handles joins. A player who joins in a world listed under forbidden_worlds is teleported to
 * their team's spawn, or to the shared "all" spawn. The player may then get a potion effect and an
 * emptied inventory.
 */
public class Listeners implements Listener {
	private Main pl;
	
	public Listeners(Main pl){
		this.pl = pl;
		// The listener registers itself in its constructor. Creating one instance is enough, and
		// each further instance registers its handlers again.
		this.pl.getServer().getPluginManager().registerEvents(this, pl); // registriere die Eventhandler dieser Klasse
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		
		Player p = e.getPlayer(); // rufe das Objekt p als Spieler des PlayerJoinEvents
		
		String targetuuid = null;
		
		try {
			// The lookup runs on every join, inside the event handler. On IOException the player
			// is told and targetuuid stays null, so he is found in no team.
			targetuuid = UUIDManager.findUUIDByName(p.getName()); //ermittle über den UUIDManager die UUID des beitretenden Spielers
		} catch (IOException f) {
			f.printStackTrace();
			String fetcherfail = pl.getConfig().getString("messages.error.uuidfail").replace("<player>", p.getName());
			p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', fetcherfail)); // Fehler beim ermitteln der UUID
		}
		
		List<String> disabledworld = pl.getConfig().getStringList("forbidden_worlds"); // hole die Liste der für die tp "verbotenen-Welten"
		String world = p.getWorld().getName(); // hole den Namen der Welt des Spielers, wenn dieser joint
		String clearmsg = pl.getConfig().getString("messages.effects.clear");
		clearmsg = clearmsg.replace("<world>", world);
		String potionmsg = pl.getConfig().getString("messages.effects.potion");
		potionmsg = potionmsg.replace("<world>", world);
		
		Boolean enable_all = pl.getConfig().getBoolean("enable_onespawn"); // boolean ob "eine Stadt für alle" ist -> sehe config.yml
		
		// Joins in worlds not on the list are left alone. The world name must match exactly.
		if(disabledworld.contains(world)){ // wenn die Liste der deaktivierten Welten den Namen der Welt, in welche der Spieler joint enthält
			
			if(!enable_all){ // wenn "eine Stadt für alle" in der config auf false gesetzt ist
			
	            Set<String> teams = pl.getConfig().getConfigurationSection("teams").getKeys(false);
	            // Auf beliebigas Team, welches unter dem section "teams" steht
	            
	            for(String team : teams){
	            	if(targetuuid == null || !pl.getConfig().contains("teams."+team+".players")){ // a player without UUID, or a team without players: the player is not in it
	            		continue;
	            	}
	            	Set<String> players =  pl.getConfig().getConfigurationSection("teams."+team+".players").getKeys(false);
	            	// Auf beliebigen Spieler, welcher unter dem section "players" des Teams steht
	            	
	            	if(pl.getConfig().getConfigurationSection("teams."+team+".players").contains(targetuuid)){ // wenn es schon UUID gibt, gleiche gleich den ANGEGEBENEN mit dem joinenden Spieler
	            		if(!p.getName().equals(pl.getConfig().getString("teams."+team+".players."+targetuuid+".name"))){ // wenn der beigetretene Spieler einen anderen namen als den angegebenen hat
	            			pl.getConfig().set("teams."+team+".players."+targetuuid+".name", p.getName()); // passe den Name an
	            			pl.saveConfig();
	            		}
	            	}
	            	
		            if(!players.contains(targetuuid)){ // Spieler ist nicht in diesem Team -> weiter mit dem nächsten Team
		            	continue;
		            }
		            	
		            // A section's getName is the last segment of its path, which here is the same
		            // as team.
		            String teamname = pl.getConfig().getConfigurationSection("teams."+team).getName(); // hole den Namen, desssen Spieler zugelassen sind
		            
		            // teleport
		            String w = pl.getConfig().getString("teams."+teamname+".spawn.World");
					
					double x = pl.getConfig().getDouble("teams."+teamname+".spawn.PosX");
					double y = pl.getConfig().getDouble("teams."+teamname+".spawn.PosY");
					double z = pl.getConfig().getDouble("teams."+teamname+".spawn.PosZ");
					double yaw = pl.getConfig().getDouble("teams."+teamname+".spawn.PosYaw");
					double pitch = pl.getConfig().getDouble("teams."+teamname+".spawn.PosPitch");
					
					Location loc = new Location(Bukkit.getWorld(w), x, y, z);
					loc.setYaw((float) yaw);
					loc.setPitch((float) pitch);
				
		            p.teleport(loc); // teleportiere den Spieler
	            }
            
			}else{ // wenn "eine Stadt für alle" in der config auf true gesetzt wurde
			
				// teleport
		        	String w = pl.getConfig().getString("teams.all.spawn.World");
					
					double x = pl.getConfig().getDouble("teams.all.spawn.PosX");
					double y = pl.getConfig().getDouble("teams.all.spawn.PosY");
					double z = pl.getConfig().getDouble("teams.all.spawn.PosZ");
					double yaw = pl.getConfig().getDouble("teams.all.spawn.PosYaw");
					double pitch = pl.getConfig().getDouble("teams.all.spawn.PosPitch");
					
					Location loc = new Location(Bukkit.getWorld(w), x, y, z);
					loc.setYaw((float) yaw);
					loc.setPitch((float) pitch);
				
		            p.teleport(loc); // teleportiere den Spieler
			
			}
			
			// Wenn der spieler in einer verbotenen welt beim joinen ist, führe Punkte "effects.potion" und "effects.clear" aus
        	if(pl.getConfig().getBoolean("effects.potion.enabled")){ // wenn effekte beim beitreten aktiviert sind
        		Integer duration = pl.getConfig().getInt("effects.potion.duration");
        		Integer strength = pl.getConfig().getInt("effects.potion.strength");
        		String effect = pl.getConfig().getString("effects.potion.name");
        		
        		// effects.potion.name must be the name of a PotionEffectType.
        		PotionEffectType potioneffect = PotionEffectType.getByName(effect);
        		
        		if(pl.getConfig().getBoolean("effects.potion.sendMessage")){
        			p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', potionmsg));
        		}
        		// The duration is set in seconds and multiplied by 20 ticks per second, so a
        		// duration of 10 gives 200 ticks. strength is passed as the amplifier, where 0 is
        		// the first level.
        		p.addPotionEffect(new PotionEffect(potioneffect, 20 * duration, strength));
        	}
        	
        	if(pl.getConfig().getBoolean("effects.clear.enabled")){ // wenn es das löschen des Inventars aktiviert sind
        		if(pl.getConfig().getBoolean("effects.clear.sendMessage")){
        			p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', clearmsg));
        		}
        		// The inventory is cleared after the teleport and after the potion effect.
        		p.getInventory().clear();
        	}
	        
		}
	}
}
