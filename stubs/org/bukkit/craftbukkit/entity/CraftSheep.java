package org.bukkit.craftbukkit.entity;

import org.bukkit.entity.Entity;

/**
 * Stand-in for the game server's sheep entity class.
 */
public class CraftSheep implements Entity {
}
