package org.bukkit.command;

/**
 * Stand-in for the game server's command, known by the name it is declared under.
 */
public class Command {
	private final String _name;

	public Command(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}
}
