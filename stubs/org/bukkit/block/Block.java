package org.bukkit.block;

import org.bukkit.Location;

/**
 * Stand-in for the game server's block: a type id, its data value and where it stands.
 */
public class Block {
	private final int _typeId;
	private final byte _data;
	private final Location _location;

	public Block(int typeId, byte data, Location location) {
		_typeId = typeId;
		_data = data;
		_location = location;
	}

	public int getTypeId() {
		return _typeId;
	}

	public byte getData() {
		return _data;
	}

	public Location getLocation() {
		return _location;
	}
}
