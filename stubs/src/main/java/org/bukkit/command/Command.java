package org.bukkit.command;

/** Stand-in for a command that a plug-in declares in its plugin.yml. */
public class Command {
	public CommandExecutor executor;

	public void setExecutor(CommandExecutor executor){
		this.executor = executor;
	}
}
