package org.bukkit.craftbukkit.entity;

import org.bukkit.entity.Entity;

/**
 * Stand-in for the game server's mushroom cow entity class.
 */
public class CraftMushroomCow implements Entity {
}
