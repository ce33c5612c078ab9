package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the game server's event of a player.
 */
public class PlayerEvent {
	private final Player _player;

	public PlayerEvent(Player player) {
		_player = player;
	}

	public Player getPlayer() {
		return _player;
	}
}
