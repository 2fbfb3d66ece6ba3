package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import profiles.ProfileService;

/**
 * Stand-in for the Minecraft server and its plug-in manager. It loads each jar in ./plugins by its
 * plugin.yml, enables it, then reads console lines:
 * join <player> <world> <x> <y> <z> [<yaw> <pitch>], op <player>, as <player> <command> [args...],
 * <command> [args...] (typed by the console), and stop.
 */
public class Server {
	public final File dir;
	public final List<JavaPlugin> plugins = new ArrayList<>();
	public PluginDescriptionFile loading;
	private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = new CommandSender("CONSOLE");

	public Server(File dir){
		this.dir = dir;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		if(System.getProperty("logout.profiles") == null){
			System.setProperty("logout.profiles", ProfileService.start());
		}
		Server server = new Server(new File("."));
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for(File jar : jars == null ? new File[0] : jars){
			server.load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()){
			server.run(line);
		}
		server.stop();
		System.exit(0);
	}

	/** Loads the plug-in that plugin.yml of that class loader names, and enables it. */
	public void load(ClassLoader loader) throws Exception {
		loading = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(loading.getString("main")).getDeclaredConstructor().newInstance();
		plugins.add(plugin);
		plugin.onEnable();
	}

	public void stop(){
		for(JavaPlugin plugin : plugins){
			plugin.onDisable();
		}
	}

	/** Carries out one console line; what fails in a plug-in is printed and the server goes on. */
	public void run(String line){
		String[] words = line.trim().split("\\s+");
		try {
			if(words[0].equals("join")){
				Player player = player(words[1]);
				player.location = new Location(Bukkit.getWorld(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
				if(words.length > 7){
					player.location.setYaw(Float.parseFloat(words[6]));
					player.location.setPitch(Float.parseFloat(words[7]));
				}
				fire(new PlayerJoinEvent(player));
			}else if(words[0].equals("op")){
				player(words[1]).op = true;
			}else if(words[0].equals("as")){
				dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
			}else if(!words[0].isEmpty()){
				dispatch(console, words);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Player player(String name){
		return players.computeIfAbsent(name, Player::new);
	}

	private void dispatch(CommandSender sender, String[] words){
		for(JavaPlugin plugin : plugins){
			Command command = plugin.getCommand(words[0]);
			if(command != null && command.executor != null){
				command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	private void fire(Object event) throws Exception {
		for(Map.Entry<Method, Listener> handler : handlers){
			if(handler.getKey().getParameterTypes()[0].isInstance(event)){
				handler.getKey().invoke(handler.getValue(), event);
			}
		}
	}

	public Server getPluginManager(){
		return this;
	}

	/** Each @EventHandler method of the listener gets the events of its parameter's type. */
	public void registerEvents(Listener listener, JavaPlugin plugin){
		for(Method method : listener.getClass().getMethods()){
			if(method.isAnnotationPresent(EventHandler.class)){
				handlers.add(Map.entry(method, listener));
			}
		}
	}
}
