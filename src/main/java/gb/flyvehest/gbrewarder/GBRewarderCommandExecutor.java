/*
 * Handles the plugin command's subcommands. With no argument it always shows help. Otherwise,
 * admin commands (reloadconfig, savestats) are tried first for senders with gbrewarder.admin. Then
 * user commands (income, blockstats) run for senders with gbrewarder.user, and any other word
 * shows help. A sender without gbrewarder.user whose word matches no admin command falls through
 * to false, which Bukkit answers with the command's usage text. Console and player senders take
 * different branches: the console must name a player or block id, while a player defaults to their
 * own income or the block under the crosshair.
 */
package gb.flyvehest.gbrewarder;

import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GBRewarderCommandExecutor implements CommandExecutor {

	private GBRewarder _gbPlugin;
	
	/* Command executor constructor */
	public GBRewarderCommandExecutor(GBRewarder plugin) {
		_gbPlugin = plugin;
	}
	
	/* On GBR command */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Any other command name skips all handling and returns false at the end.
		if(command.getName().equalsIgnoreCase("gbrewarder") || command.getName().equalsIgnoreCase("gbr")){
			
			// player stays null for the console and other non-player senders, and that null
			// chooses the console branches below.
			Player player = null;
			if (sender instanceof Player) {
			   player = (Player)sender;
			}
			
			// No command specified
			if (args.length < 1) {
				// Help is shown before any permission check, so every sender can see it.
				showHelpToSender(sender);
				return true;
			}
			
			/* Administrative commands */
			if (sender.hasPermission("gbrewarder.admin")) {
				
				// Reload config
				if (args[0].equalsIgnoreCase("reloadconfig")) {
					// Settings are read through getConfig() each time they are used, so reloaded
					// values take effect on the next event or command.
					_gbPlugin.reloadConfig();
					sender.sendMessage(ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.WHITE + " reloaded config");
					return true;
				}
				
				// Statistics save
				if (args[0].equalsIgnoreCase("savestats")) {
					try {
						_gbPlugin.statistics.SaveStatistics();
					} catch (IOException e) {
						// A failed save is reported both to the sender and to the server log, at
						// SEVERE level.
						sender.sendMessage(ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.RED + " statistics save failed");
						_gbPlugin.logLine("Statistics save failed", Level.SEVERE);
						return true;
					}
					sender.sendMessage(ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.WHITE + " statistics saved");
					return true;
				}
			}
			
			/* User/player commands */
			if (sender.hasPermission("gbrewarder.user")) {
				
				// Check income
				if (args[0].equalsIgnoreCase("income")) {
					
					// Command enabled?
					if (_gbPlugin.getConfig().getBoolean("config.incomeTracking")) {
						if (player == null) {
							// The console must give exactly one player name. The lookup lowercases
							// the name, and an untracked name shows 0.
							if (args.length == 2) {
							
								String playerName = args[1];
								sender.sendMessage(playerName + " has earned " + ChatColor.YELLOW + GBRewarder.economy.format(_gbPlugin.incomeTracker.GetAllTimeIncome(playerName)) + ChatColor.WHITE + " in total");
								return true;
							}
							else {
								showHelpToSender(sender);
								return true;
							}
						}
						// Players always get their own figures; extra arguments are ignored.
						player.sendMessage("You have earned " + ChatColor.YELLOW + GBRewarder.economy.format(_gbPlugin.incomeTracker.GetSessionIncome(player.getName())) + ChatColor.WHITE + " this session, " + ChatColor.YELLOW + GBRewarder.economy.format(_gbPlugin.incomeTracker.GetAllTimeIncome(player.getName())) + ChatColor.WHITE + " in total");
					}
					else {
						sender.sendMessage("Income tracking is not enabled");
					}
					return true;
				}
				
				// Check block stats
				if (args[0].equalsIgnoreCase("blockstats")) {

					// -1 is the marker for "no valid block chosen yet".
					int queryBlock = -1;					
					
					// Check if block was specified
					if (args.length == 2 && isNumeric(args[1])) {
						// Arguments that are not numbers are ignored, and the crosshair or the
						// help text is used instead.
						queryBlock = Integer.parseInt(args[1]);
					}
					
					// Did we get a block?
					if (queryBlock > -1 && Material.getMaterial(queryBlock) == null) {
						// An id with no Material is treated as unspecified, so a player falls back
						// to the targeted block. Negative ids also count as unspecified.
						queryBlock = -1;
					}
					
					// No block specified, check crosshair
					if (player != null && queryBlock == -1) {
						// The target is looked up within 100 blocks of the player.
						queryBlock = player.getTargetBlock(null, 100).getTypeId();
					}
					
					// Show stats
					if (queryBlock > -1) {
						// The name is formatted by upperCaseFirstLetter, so IRON_ORE is shown as
						// "Iron_ore".
						sender.sendMessage(ChatColor.GRAY + upperCaseFirstLetter(Material.getMaterial(queryBlock).name()) + ChatColor.WHITE + " has been mined " + ChatColor.YELLOW + _gbPlugin.statistics.GetBlockStats(queryBlock) + ChatColor.WHITE + " times");
						return true;
					}
					else {
						// Only the console can reach this, by giving no valid block id.
						showHelpToSender(sender);
						return true;
					}
				}
				
				// No command specified in sub command
				showHelpToSender(sender);
				return true;
			}
		}

		return false;
	}

	private void showHelpToSender(CommandSender sender) {
		// The console sees the admin commands without any permission check. Players see each line
		// only if they hold its permission. Both see user commands only when that feature is
		// enabled in the config.
		sender.sendMessage(ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.WHITE + " help, commands must be prefixed with /gbr");
		
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.YELLOW + "reloadconfig" + ChatColor.WHITE + ": Reloads config file from disk");
			sender.sendMessage(ChatColor.YELLOW + "savestats" + ChatColor.WHITE + ": Forces a stats save");
			if (_gbPlugin.getConfig().getBoolean("config.trackBlockStats")) sender.sendMessage(ChatColor.YELLOW + "blockstats <BLOCKID>" + ChatColor.WHITE + ": Shows mined stats for BLOCID");
			if (_gbPlugin.getConfig().getBoolean("config.incomeTracking")) sender.sendMessage(ChatColor.YELLOW + "income <PLAYERNAME>" + ChatColor.WHITE + ": Show total income for PLAYERNAME");
		}
		else {
			if (sender.hasPermission("gbrewarder.admin")) sender.sendMessage(ChatColor.YELLOW + "reloadconfig" + ChatColor.WHITE + ": Reloads config file from disk");
			if (sender.hasPermission("gbrewarder.admin")) sender.sendMessage(ChatColor.YELLOW + "savestats" + ChatColor.WHITE + ": Forces a stats save");
			if (sender.hasPermission("gbrewarder.user") && _gbPlugin.getConfig().getBoolean("config.trackBlockStats")) sender.sendMessage(ChatColor.YELLOW + "blockstats [BLOCKID]" + ChatColor.WHITE + ": Shows stats for BLOCKID or targeted block");
			if (sender.hasPermission("gbrewarder.user") && _gbPlugin.getConfig().getBoolean("config.incomeTracking")) sender.sendMessage(ChatColor.YELLOW + "income" + ChatColor.WHITE + ": Show your total income");
		}
		sender.sendMessage(ChatColor.YELLOW + "help" + ChatColor.WHITE + ": this text");
	}

	/**
	 * Accepts anything Integer.parseInt accepts, including negative numbers such as "-5". Values
	 * outside the int range are rejected.
	 */
	private boolean isNumeric(String input) {
		try {
			Integer.parseInt(input);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	private String upperCaseFirstLetter(String toBeUppered) {
		// Example: "DIAMOND_ORE" becomes "Diamond_ore".
		return toBeUppered.substring(0, 1).toUpperCase() + toBeUppered.substring(1).toLowerCase();
	}

}
