package me.elnorel.logout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Handles the logout command. It picks a subcommand by the number of arguments and then by the
 * first argument, ignoring case. Team data lives under "teams" in the plugin config, and every
 * change is saved to disk straight away.
 */
public class Commands implements CommandExecutor {
	private Main pl;
	
	public Commands(Main pl){
		this.pl = pl;
	}
	
	/**
	 * This method always returns true, so the server never prints the command's usage text. Every
	 * error reaches the sender as a configured message instead.
	 */
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args){
		// All message texts are read from the loaded config on each call, so changes to the
		// in-memory config apply to the next command.
		String noplayer = pl.getConfig().getString("messages.error.noPlayer");
		String nopermission = pl.getConfig().getString("messages.error.nopermission");
		String lessargs = pl.getConfig().getString("messages.error.lessargs");
		String muchargs = pl.getConfig().getString("messages.error.muchargs");
		String cmddoesntexist = pl.getConfig().getString("messages.error.commanddoesntexist");
		String onespawnactive = pl.getConfig().getString("messages.onespawn_is_active");
		String onespawnnotactive = pl.getConfig().getString("messages.error.onespawn_is_not_active");
		String unknowncmd = pl.getConfig().getString("messages.unknowncmd");
		
		// getBoolean yields false when the key is missing, so an absent setting means per-team
		// spawns.
		Boolean onespawn = pl.getConfig().getBoolean("enable_onespawn"); // boolean ob "eine Stadt für alle" ist -> sehe config.yml
		
		if(cs instanceof Player){
			Player p = (Player)cs;
			if(p.hasPermission("logout.admin")){ // wenn Spieler die Berechtigung "logout.admin" hat
				
				// Zero arguments sends the lessargs message, and more than three sends muchargs.
				// Each count from one to three has its own set of subcommands.
				if(args.length != 0){ // wenn argumente da sind
				
					if(args.length == 1){ // wenn es nur ein argument gibt
						if(args[0].equalsIgnoreCase("help")){ // wenn das eine Argument "help" ist, entsende die Hilfe-Seite
							showHelp(p);
						}else{ // wenn es nicht help ist... uups, kommando unbekannt -.-
							// The unknown subcommand replaces the "<command>" placeholder in the
							// message.
							String cmdfail = cmddoesntexist.replace("<command>", args[0]);
							p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', cmdfail));
						}
					}else if(args.length == 2){ //wenn es 2 argumente gibt
						if(args[0].equalsIgnoreCase("createTeam") || args[0].equalsIgnoreCase("delTeam")){ // wenn das erste argument 'createTeam' oder 'delTeam' ist
							// Teams can only be created or removed while the shared spawn mode is
							// off. While it is on, the onespawnactive message is sent instead.
							if(!onespawn){ // wenn Spiel nicht "eine Stadt für alle" ist
								if(args[0].equalsIgnoreCase("createTeam")){
									createTeam(p, args);
								}else if(args[0].equalsIgnoreCase("delTeam")){
									delTeam(p, args);
								}
							}else{
								p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', onespawnactive));
							}
						}else if(args[0].equalsIgnoreCase("setspawn")){ //wenn das erste argument das Argument 'setSpawn' ist, setzte einen spawn
							// Any name other than "all" is treated as a team name. "all" stands
							// for the shared spawn and is accepted only when enable_onespawn is
							// on.
							if(!args[1].equalsIgnoreCase("all")){
								setSpawn(p, args);
							}else{
								if(onespawn){ // wenn es eine Stadt für alle sein soll und so config eingestellt wurde // siehe config.yml
									setSpawn(p, args);
								}else{
									p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', onespawnnotactive)); // Wenn eine Stadt für alle nicht aktiviert wurde
								}
							}
						}else if(args[0].equalsIgnoreCase("delspawn")){ //wenn das erste argument das Argument 'delSpawn' ist, lösche einen spawn
							if(!args[1].equalsIgnoreCase("all")){
								delSpawn(p, args);
							}else{
								if(onespawn){ // wenn es eine Stadt für alle sein soll und so config eingestellt wurde // siehe config.yml
									delSpawn(p, args);
								}else{
									p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', onespawnnotactive)); // Wenn eine Stadt für alle nicht aktiviert wurde
								}
							}
						}else{
							String cmdfail = cmddoesntexist.replace("<command>", args[0]);
							p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', cmdfail)); //Wenn es gar nicht eins der argumente war... kommando existiert nicht
						}
					}else if(args.length == 3){ // wenn es 3 argumente gibt
						if(args[0].equalsIgnoreCase("addPlayer") || args[0].equalsIgnoreCase("delPlayer")){
							// Changes to team members, like changes to teams, only run while the
							// shared spawn mode is off.
							if(!onespawn){ // wenn es keine Stadt für alle gibt
							
								if(args[0].equalsIgnoreCase("addPlayer")){ // wenn argument 1 'addPlayer' ist
									addPlayer(p, args);
								}else if(args[0].equalsIgnoreCase("delPlayer")){ // wenn argument 1 'delPlayer' ist
									delPlayer(p, args);
								}
								
							}else{
								p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', onespawnactive)); // Wenn eine Stadt für alle aktiviert wurde
							}
						}else{
							//Wenn es keine Option mit 3 Argumenten gibt
							String cmdfail = cmddoesntexist.replace("<command>", args[0]);
							p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', cmdfail)); //Wenn es gar nicht eins der argumente war... kommando existiert nicht
						}
					}else{ //wenn es mehr argumente als 3 gibt
						p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', muchargs)); // zupiele argumente
					}
					
				}else{
					p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', lessargs));}
			}else{
		        // A sender without the admin permission gets either the prefixed nopermission text
		        // or, with enable_noperm_msg off, the unknowncmd text without the prefix.
		        if(pl.getConfig().getBoolean("enable_noperm_msg")){// wenn der Spieler keine Permission hat und die Meldung dafür aktiviert ist
		        	p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', nopermission)); // Keine Berechtigung
		        }else{ // standart minecraft msg
		        	p.sendMessage(ChatColor.translateAlternateColorCodes('&', unknowncmd));
		        }
			}
		    
		}else{
			// Senders that are not players get the raw text, with no prefix and no colour
			// translation.
			cs.sendMessage(noplayer);
		}
		return true;
	}
	
	/**
	 * Sends each line of messages.help. Colour codes written with & are translated, and
	 * "<version>" is replaced by the version from the plugin description.
	 */
	public void showHelp(Player p){ // Methode zum showen der Hilfe
		List<String> help = pl.getConfig().getStringList("messages.help");
		List<String> helpList = new ArrayList<String>();
		
		for(String helpmsg : help){
			helpList.add(ChatColor.translateAlternateColorCodes('&', helpmsg).replace("<version>", pl.getDescription().getVersion()));
		}
		for(String helpmsg : helpList){
			p.sendMessage(helpmsg);
		}
	}
	
	/**
	 * Creates an empty section "teams.<name>". The name "all" is refused in any letter case
	 * because it is kept for the shared spawn. The check for an existing team is case-sensitive,
	 * so "Red" and "red" are different teams.
	 */
	public void createTeam(Player p, String[] args){ // Methode um ein Team zu erstellen
		String noall = pl.getConfig().getString("messages.error.teamnotall");
		String teamexists = pl.getConfig().getString("messages.error.teamalreadyexists");
		teamexists = teamexists.replace("<team>", args[1]);
		String success = pl.getConfig().getString("messages.success.createTeam");
		success = success.replace("<team>", args[1]);
		
		FileConfiguration cfg = pl.getConfig();
		
		if(!args[1].equalsIgnoreCase("all")){
			// A "teams" section must exist in the config, because getConfigurationSection returns
			// null when it is absent.
			if(!cfg.getConfigurationSection("teams").getKeys(false).isEmpty()){ // wenn es schon Teams gibt
				// Both branches create the section. This check only decides whether the name is
				// already taken.
				Set<String> teams = cfg.getConfigurationSection("teams.").getKeys(false);
				if(!teams.contains(args[1])){ // wenn es kein Team mit diesem Namen gibt
					
					cfg.createSection("teams."+args[1]);
					pl.saveConfig();
					p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', success)); // message für erfolgreiches Team erstellen
					
				}else{
					p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', teamexists)); // Es gibt ein Team mit diesem Namen
				}
			}else{ // Wenn es keine Teams gibt
				cfg.createSection("teams."+args[1]);
				pl.saveConfig();
				
				p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', success)); // message für erfolgreiches Team erstellen
			}
		}else{ // wenn es als Name für das Team "all" gewählt wird
			p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', noall)); //Team "all" ist nicht erlaubt
		}
		
	}
	
	/**
	 * Removes the whole team section, including its spawn and players.
	 */
	public void delTeam(Player p, String[] args){ // Methode um ein Team zu löschen
		String noteams = pl.getConfig().getString("messages.error.noteams");
		String teamnotexists = pl.getConfig().getString("messages.error.teamdoesntexist");
		teamnotexists = teamnotexists.replace("<team>", args[1]);
		String success = pl.getConfig().getString("messages.success.delTeam");
		success = success.replace("<team>", args[1]);
		FileConfiguration cfg = pl.getConfig();
		
		// getKeys(true) also counts nested keys. Either way the set is empty only when there is no
		// team at all.
		if(cfg.getConfigurationSection("teams").getKeys(true).isEmpty()){ // wenn es keine Teams gibt, kann man kein Team löschen
			p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', noteams)); // Es gint keine Teams
		}else{ // Wenn es schon Teams gibt
			Set<String> teams = cfg.getConfigurationSection("teams.").getKeys(false);
			if(teams.contains(args[1])){ // Wenn es ein Team mit diesem namen gibt
			
				// Setting a path to null removes it from the config.
				cfg.set("teams."+args[1], null);
				pl.saveConfig();
				p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', success)); // Du hast das Team gelöscht
			
			}else{ // Wenn es kein Team mit dem "zu bearbeitenden" name gibt
				p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', teamnotexists)); // es gibt kein Team mit dem Namen
			}
		}
	}
	
	/**
	 * Stores the sender's current world name, position, yaw and pitch under "teams.<name>.spawn".
	 * For "all" no team section has to exist beforehand, because the set calls create the path.
	 */
	public void setSpawn(Player p, String[] args){ // Methode um einen Spawn zu setzten
		String teamdoesntexist = pl.getConfig().getString("messages.error.teamdoesntexist");
		teamdoesntexist = teamdoesntexist.replace("<team>", args[1]);
		String success = pl.getConfig().getString("messages.success.setSpawn");
		success = success.replace("<team>", args[1]);
		
		FileConfiguration cfg = pl.getConfig();
		
		if(args[1].equalsIgnoreCase("all")){ // Wenn das Team als Namen das Wort "all" hat, so ist hier nun zu markieren, dass es sich um eine "eine-Stadt-für-alle" Option handelt
			
			String world = p.getWorld().getName();
			double x = p.getLocation().getX();
			double y = p.getLocation().getY();
			double z = p.getLocation().getZ();
			double yaw = p.getLocation().getYaw();
			double pitch = p.getLocation().getPitch();
			cfg.set("teams."+args[1]+".spawn"+".World", world);
			cfg.set("teams."+args[1]+".spawn"+".PosX", x);
			cfg.set("teams."+args[1]+".spawn"+".PosY", y);
			cfg.set("teams."+args[1]+".spawn"+".PosZ", z);
			cfg.set("teams."+args[1]+".spawn"+".PosYaw", yaw);
			cfg.set("teams."+args[1]+".spawn"+".PosPitch", pitch);
			pl.saveConfig();
			
			p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', success)); // Spawn festgelegt
			
		}else{ // auf alle fälle Bedarf an einem Team, von dem der Spawn gesetzt wird
			// contains takes a path, so a dot in the name is read as a nested key.
			if(cfg.getConfigurationSection("teams.").contains(args[1])){ // Wenn es das Team gibt
				
				String world = p.getWorld().getName();
				double x = p.getLocation().getX();
				double y = p.getLocation().getY();
				double z = p.getLocation().getZ();
				double yaw = p.getLocation().getYaw();
				double pitch = p.getLocation().getPitch();
				cfg.set("teams."+args[1]+".spawn"+".World", world);
				cfg.set("teams."+args[1]+".spawn"+".PosX", x);
				cfg.set("teams."+args[1]+".spawn"+".PosY", y);
				cfg.set("teams."+args[1]+".spawn"+".PosZ", z);
				cfg.set("teams."+args[1]+".spawn"+".PosYaw", yaw);
				cfg.set("teams."+args[1]+".spawn"+".PosPitch", pitch);
				pl.saveConfig();
				
				p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', success)); // Spawn festgelegt
			}else{ // es gibt nicht das Team
				p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', teamdoesntexist)); // Das Team existiert nicht
			}
		}
	
	}
	
	/**
	 * Removes only the spawn subsection and keeps the team and its players.
	 */
	public void delSpawn(Player p, String[] args){ // Methode um einen Spawn zu löschen
		String teamdoesntexist = pl.getConfig().getString("messages.error.teamdoesntexist").replace("<team>", args[1]);
		String success = pl.getConfig().getString("messages.success.delSpawn");
		success = success.replace("<team>", args[1]);
		
		FileConfiguration cfg = pl.getConfig();
		
		// The check goes through the "teams" section, so the name "all" passes once its spawn has
		// been set.
		if(cfg.getConfigurationSection("teams.").contains(args[1])){ // wenn es das "zu bearbeitende Team" gibt
			
			cfg.set("teams."+args[1]+".spawn", null);
			pl.saveConfig();
			
			p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', success)); // Spawn gelöscht
			
		}else{ // wenn es das "zu bearbeitende Team" nicht gibt
		
			p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', teamdoesntexist)); // Dieses Team gibt es nicht
		
		}
	}
	
	/**
	 * Adds the player named in args[2] to team args[1]. The entry is written as
	 * "teams.<team>.players.<uuid>.name", and the uuid is also stored under ".UUID".
	 */
	public void addPlayer(Player p, String[] args){ // Methode um Spieler einem Team hinzufügen
		String teamdoesntexist = pl.getConfig().getString("messages.error.teamdoesntexist").replace("<team>", args[1]);
		String noteams = pl.getConfig().getString("messages.error.noteams");
		String alreadyinteam = pl.getConfig().getString("messages.error.alreadyinteam").replace("<player>", args[2]);
		String inthisTeam = pl.getConfig().getString("messages.error.inthisTeam").replace("<player>", args[2]);
		String success = pl.getConfig().getString("messages.success.addPlayer").replace("<player>", args[2]).replace("<team>", args[1]);
		String fetcherfail = pl.getConfig().getString("messages.error.uuidfail").replace("<player>", args[2]);
		
		FileConfiguration cfg = pl.getConfig();
		
		String targetuuid = null;
		
		// findUUIDByName may throw IOException. The failure message is sent and nothing is added.
		try {
			 targetuuid = UUIDManager.findUUIDByName(args[2]); // Ermittle über den UUIDManager die UUID des auf args[2] gegebenden Spieles
		} catch (IOException e) {
			e.printStackTrace();
			p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', fetcherfail)); // Fehler beim ermitteln der UUID
			return;
		}
		
		if(!cfg.getConfigurationSection("teams").getKeys(false).isEmpty()){ // wenn es bisher Teams gibt
			if(cfg.getConfigurationSection("teams").contains(args[1])){ // wenn es ein Team mit dem namen args[1] gibt
				
				Set<String> teams = cfg.getConfigurationSection("teams").getKeys(false);
				// The target team is left out, so the loop checks only the other teams.
				teams.remove(args[1]);
				
					for(String team : teams){ // für alle anderen Teams welche es in der config gibt
					
						if(cfg.contains("teams."+team+".players."+targetuuid)){ // wenn es args[2] in irgendeinem Team bereits gibt
							p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', alreadyinteam)); // Der Spieler "args[2]" ist bereits in einem Team
							return;
						}
					}
				
				if(!cfg.contains("teams."+args[1]+".players."+targetuuid)){ // wenn args[2] nicht bereits im auf args[1] zu bearbeitenden Team ist
			
					// String concatenation turns a null uuid into the literal key segment "null".
					cfg.set("teams."+args[1]+".players."+targetuuid+".name", args[2]); // setzte in der config args[2] (Spielername) als Unterbereich der UUID von args[2] (Spieler) des zu bearbeitenden Teams
					if(targetuuid != null){ // wenn die UUID des Spielers ermitelt werden konnte
						cfg.set("teams."+args[1]+".players."+targetuuid+".UUID", targetuuid); //setzte in der config die UUID von args[2] (Spieler) welche einen eigenen Bereich des Namens des Spielers übergeben ist
					}else{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', fetcherfail)); // Fehler beim ermitteln der UUID
					}
					pl.saveConfig();
					
					p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', success)); // Spieler hizugefügt
					
				}else{ // args[2] ist bereits im auf args[1] zu bearbeitenden Team
					p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', inthisTeam)); // Der Spieler "args[2]" ist bereits in diesem Team
				}
			}else{ // es gibt kein Team mit dem namen args[1]
				p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', teamdoesntexist)); // Dieses Team gibt es nicht
			}
		}else{ // es gibt keine Teams in der config
			p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', noteams)); // Es gibt keine Teams
		}
	}
		
	/**
	 * Removes the player's entry from team args[1]. The player is found by UUID, not by the stored
	 * name.
	 */
	public void delPlayer(Player p, String[] args){ // Methode um Spieler aus einem Team zu löschen
		String noteams = pl.getConfig().getString("messages.error.noteams");
		String notinTeam = pl.getConfig().getString("messages.error.notinTeam").replace("<player>", args[2]);
		String success = pl.getConfig().getString("messages.success.delPlayer").replace("<player>", args[2]).replace("<team>", args[1]);
		String fetcherfail = pl.getConfig().getString("messages.error.uuidfail").replace("<player>", args[2]);
		
		FileConfiguration cfg = pl.getConfig();
		
		String targetuuid = null;
		
		try {
			 targetuuid = UUIDManager.findUUIDByName(args[2]); //ermittle über den UUIDManager über args[2] (Spieler) die UUID
		} catch (IOException e) {
			e.printStackTrace();
			p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', fetcherfail)); // Fehler beim ermitteln der UUID
		}
		
		if(!cfg.getConfigurationSection("teams").getKeys(false).isEmpty()){ // wenn es Teams in der config gibt
			// A team that doesn't exist or has no "players" section holds nobody.
			if(cfg.contains("teams."+args[1]+".players") && cfg.getConfigurationSection("teams."+args[1]+".players").getKeys(false).contains(targetuuid)){ // wenn es args[2] (Spieler) in der auf args[1] zu bearbeitenden Team gibt

				cfg.set("teams."+args[1]+".players."+targetuuid, null); // lösche den Spieler! :D
				pl.saveConfig();
				p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', success)); // Spieler gelöscht
			
			}else{ // es gibt kein Spieler name args[2] im bezogenen Team
				p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', notinTeam)); // Der Spieler ist in diesem Team nicht inbegriffen
			}
		}else{ // in der config gibt es keine Teams
			p.sendMessage(pl.prefix + ChatColor.translateAlternateColorCodes('&', noteams)); // es gibt keine Teams
		}
	}
}
