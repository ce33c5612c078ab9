package org.bukkit.command;

/**
 * Stand-in for the game server's command executor. False makes the server show the usage line.
 */
public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
