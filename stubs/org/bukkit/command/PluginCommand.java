package org.bukkit.command;

/**
 * Stand-in for the game server's command declared in plugin.yml, run through its executor.
 */
public class PluginCommand extends Command {
	private final String _usage;
	private CommandExecutor _executor;

	public PluginCommand(String name, String usage) {
		super(name);
		_usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		_executor = executor;
	}

	public void execute(CommandSender sender, String label, String[] args) {
		if (!_executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(_usage.replace("<command>", label));
		}
	}
}
