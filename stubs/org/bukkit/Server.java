/*
 * Unlike Bukkit, where Server is an interface the host implements, this is a concrete class that
 * builds the plug-in itself and drives it from console lines.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftMushroomCow;
import org.bukkit.craftbukkit.entity.CraftSheep;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the game server, a host program that is not rebuilt here. It loads the plug-in that
 * plugin.yml names, with the economy stand-in as its Vault provider, and turns console lines (see
 * README.md) into events, commands and ticks. Chat colours are left out of what it prints.
 */
public class Server {
	private final PrintStream _out;
	private final Economy _economy;
	private final PluginManager _pluginManager = new PluginManager();
	private final ServicesManager _servicesManager = new ServicesManager();
	private final BukkitScheduler _scheduler = new BukkitScheduler();
	private final Map<String, PluginCommand> _commands = new HashMap<String, PluginCommand>();
	private final Map<String, Player> _players = new HashMap<String, Player>();
	private final Logger _log = Logger.getLogger("Minecraft");
	private final JavaPlugin _plugin;

	// The console has every permission
	private final CommandSender _console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print(message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/* Loads and enables the plug-in in folder/plugins/NAME; with no economy, none is registered */
	public Server(File folder, PrintStream out, Economy economy) throws Exception {
		_out = out;
		_economy = economy;
		if (economy != null) {
			_servicesManager.register(Economy.class, economy);
		}
		_log.setUseParentHandlers(false);
		for (Handler handler : _log.getHandlers()) {
			_log.removeHandler(handler);
		}
		_log.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print(record.getLevel() + " " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});

		PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		for (Map.Entry<String, Map<String, Object>> declared : description.getCommands().entrySet()) {
			PluginCommand command = new PluginCommand(declared.getKey(), (String) declared.getValue().get("usage"));
			_commands.put(declared.getKey(), command);
			for (Object alias : (List<?>) declared.getValue().get("aliases")) {
				_commands.put((String) alias, command);
			}
		}
		_plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		_plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		_plugin.setEnabled(true);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "."), System.out, new Economy());
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
			if (!line.trim().isEmpty()) {
				server.runLine(line);
			}
		}
		server.stop();
	}

	public void runLine(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].startsWith("/")) {
				runCommand(_console, words, 0);
			} else if (words.length > 1 && words[1].startsWith("/")) {
				runCommand(getPlayer(words[0]), words, 1);
			} else if (words[0].equals("login")) {
				_economy.createPlayerAccount(words[1]);
				for (int i = 2; i < words.length; i++) {
					getPlayer(words[1]).addPermission(words[i]);
				}
				_pluginManager.callEvent(new PlayerLoginEvent(getPlayer(words[1])));
			} else if (words[0].equals("quit")) {
				_pluginManager.callEvent(new PlayerQuitEvent(getPlayer(words[1])));
			} else if (words[0].equals("kick")) {
				_pluginManager.callEvent(new PlayerKickEvent(getPlayer(words[1])));
			} else if (words[0].equals("place") || words[0].equals("break")) {
				// break has a data value before the coordinates
				int at = words[0].equals("break") ? 4 : 3;
				Block block = new Block(Integer.parseInt(words[2]), at == 4 ? Byte.parseByte(words[3]) : 0, new Location("world",
						Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2])));
				getPlayer(words[1]).setTargetBlock(block);
				_pluginManager.callEvent(at == 4 ? new BlockBreakEvent(getPlayer(words[1]), block) : new BlockPlaceEvent(getPlayer(words[1]), block));
			} else if (words[0].equals("shear")) {
				_pluginManager.callEvent(new PlayerShearEntityEvent(getPlayer(words[1]), words[2].equals("sheep") ? new CraftSheep() : new CraftMushroomCow()));
			} else if (words[0].equals("balance")) {
				print(words[1] + " has " + _economy.format(_economy.getBalance(words[1])));
			} else if (words[0].equals("tick")) {
				_scheduler.tick(Long.parseLong(words[1]));
			} else {
				print("Unknown console line: " + line);
			}
		} catch (Exception e) {
			print("Error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
		}
	}

	private void runCommand(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		PluginCommand command = _commands.get(label.toLowerCase());
		if (command == null || !_plugin.isEnabled()) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
	}

	/* Disables the plug-in */
	public void stop() {
		_plugin.setEnabled(false);
	}

	public void print(String message) {
		_out.println(message.replaceAll("\u00a7.", ""));
	}

	/* The player of that name, made on first use */
	public Player getPlayer(String name) {
		if (!_players.containsKey(name)) {
			_players.put(name, new Player(this, name));
		}
		return _players.get(name);
	}

	public JavaPlugin getPlugin() {
		return _plugin;
	}

	public PluginCommand getPluginCommand(String name) {
		return _commands.get(name);
	}

	public PluginManager getPluginManager() {
		return _pluginManager;
	}

	public ServicesManager getServicesManager() {
		return _servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return _scheduler;
	}

	/**
	 * Bukkit sends the message to each player as well and returns how many received it; here it is
	 * only printed once.
	 */
	public void broadcastMessage(String message) {
		print(message);
	}
}
