package org.bukkit;

/**
 * Stand-in for the game server's chat colours: each is the section sign and its colour code.
 */
public enum ChatColor {
	GRAY('7'), GREEN('a'), RED('c'), WHITE('f'), YELLOW('e');

	private final char _code;

	ChatColor(char code) {
		_code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + _code;
	}
}
