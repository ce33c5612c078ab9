package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Stand-in for the game server's event of a player who placed a block.
 */
public class BlockPlaceEvent extends BlockEvent {
	public BlockPlaceEvent(Player player, Block block) {
		super(player, block);
	}
}
