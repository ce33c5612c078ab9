package org.bukkit.entity;

/**
 * Stand-in for the game server's entity type, which the sheared animals implement.
 */
public interface Entity {
}
