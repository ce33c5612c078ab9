package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Stand-in for the game server's event of a player who shears an animal.
 */
public class PlayerShearEntityEvent extends PlayerEvent {
	private final Entity _entity;

	public PlayerShearEntityEvent(Player player, Entity entity) {
		super(player);
		_entity = entity;
	}

	public Entity getEntity() {
		return _entity;
	}
}
