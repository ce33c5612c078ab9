package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the game server's event of a player who is kicked.
 */
public class PlayerKickEvent extends PlayerEvent {
	public PlayerKickEvent(Player player) {
		super(player);
	}
}
