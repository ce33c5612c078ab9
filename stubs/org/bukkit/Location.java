package org.bukkit;

import java.util.Objects;

/**
 * Stand-in for the game server's block location: equal when world and coordinates are equal.
 */
public class Location {
	private final String _world;
	private final int _x;
	private final int _y;
	private final int _z;

	public Location(String world, int x, int y, int z) {
		_world = world;
		_x = x;
		_y = y;
		_z = z;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Location)) {
			return false;
		}
		Location location = (Location) other;
		return _world.equals(location._world) && _x == location._x && _y == location._y && _z == location._z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(_world, _x, _y, _z);
	}
}
