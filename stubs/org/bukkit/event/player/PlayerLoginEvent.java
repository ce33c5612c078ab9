package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the game server's event of a player who logs in.
 */
public class PlayerLoginEvent extends PlayerEvent {
	public PlayerLoginEvent(Player player) {
		super(player);
	}
}
