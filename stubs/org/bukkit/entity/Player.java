package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the game server's player: a name, the permissions the server gives it, and the
 * block it last placed or broke as the block it targets.
 */
public class Player implements CommandSender {
	private final Server _server;
	private final String _name;
	private final Set<String> _permissions = new HashSet<String>();
	private Block _targetBlock = new Block(0, (byte) 0, null);

	public Player(Server server, String name) {
		_server = server;
		_name = name;
	}

	public String getName() {
		return _name;
	}

	@Override
	public void sendMessage(String message) {
		_server.print("[" + _name + "] " + message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return _permissions.contains(permission);
	}

	public void addPermission(String permission) {
		_permissions.add(permission);
	}

	/* Air until the player places or breaks a block */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		// Arguments ignored here; the game server traces the line of sight.
		return _targetBlock;
	}

	public void setTargetBlock(Block block) {
		_targetBlock = block;
	}
}
