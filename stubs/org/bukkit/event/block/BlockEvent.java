package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Stand-in for the game server's event of a player and a block.
 */
public class BlockEvent {
	private final Player _player;
	private final Block _block;

	public BlockEvent(Player player, Block block) {
		_player = player;
		_block = block;
	}

	public Player getPlayer() {
		return _player;
	}

	public Block getBlock() {
		return _block;
	}
}
