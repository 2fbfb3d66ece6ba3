package org.bukkit.event;

/** Stand-in for Bukkit's marker of classes whose @EventHandler methods receive events. */
public interface Listener {
}
