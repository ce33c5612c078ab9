package org.bukkit;

/**
 * Stand-in for the game server's block types: air, the crops and the blocks the default config
 * names, by numeric type id.
 */
public enum Material {
	AIR(0), COAL_ORE(16), DIAMOND_ORE(56), WHEAT(59), NETHER_WART(115);

	private final int _id;

	Material(int id) {
		_id = id;
	}

	/* Null for an id that is not held here */
	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material._id == id) {
				return material;
			}
		}
		return null;
	}
}
