package org.bukkit.command;

/** Stand-in for whoever types a command, the console or a player: what he is sent is printed as "[name] text". */
public class CommandSender {
	private final String name;

	public CommandSender(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void sendMessage(String message){
		System.out.println("[" + name + "] " + message);
	}
}
