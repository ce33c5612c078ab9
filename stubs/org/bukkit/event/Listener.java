package org.bukkit.event;

/**
 * Stand-in for the game server's event listener type.
 */
public interface Listener {
}
