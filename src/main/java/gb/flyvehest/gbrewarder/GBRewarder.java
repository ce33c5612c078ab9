/*
 * Acts as the plugin's entry point and holds the shared state. On enable it binds the Vault
 * economy, and disables itself if none is found. It then writes the default config on first run,
 * registers the block and player listeners and the command executor, and loads saved statistics
 * and incomes when those features are on. Two repeating tasks follow: one saves statistics and
 * incomes every 15 minutes, and one clears per-player tracking once a player's cleanup timestamp
 * is too old. payPlayer is the single payout path used by the block listener: it applies the
 * optional payout interval, rounds the amount, deposits it and records it as income.
 */
package gb.flyvehest.gbrewarder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class GBRewarder extends JavaPlugin {

	private GBRewarderCommandExecutor gbCommandExecutor;
	/**
	 * Per-player list of recently placed block locations. The block listener withholds rewards at
	 * these locations and reads the entry with get(player), so an entry must exist before that
	 * player's events arrive.
	 */
	public Map<Player, BlockTracker<Location>> playerPlacedBlocks = new HashMap<Player, BlockTracker<Location>>();
	/**
	 * Per-player count of mined blocks by type id since the last interval payout. payPlayer reads
	 * it with get(player), so the entry must exist whenever payout intervals are enabled.
	 */
	public Map<Player, Map<Integer, Integer>> playerMinedBlocks = new HashMap<Player, Map<Integer, Integer>>();
	public IncomeTracker incomeTracker = new IncomeTracker(this);
	/**
	 * Maps each player to a timestamp in epoch seconds. The cleanup task drops that player's
	 * tracking once the stamp is at least playerMonitorTimeout seconds old.
	 */
	public Map<Player, Integer> playerCleanup = new HashMap<Player, Integer>();
	public Statistics statistics = new Statistics(this);
	/**
	 * Static so that the command executor and the income tracker can format amounts with it. It
	 * stays null until setupEconomy finds a provider.
	 */
	public static Economy economy = null;
	Logger log = Logger.getLogger("Minecraft");

	public void onEnable() {

		/* Enable Vault economy */
		if (!setupEconomy()) {
			// Returning here skips registering listeners, commands and tasks, so a server without
			// an economy gets no payouts at all.
			logLine("No economy system available, plugin not initialized!", Level.WARNING);
			this.setEnabled(false);
			return;
		}

		/* Init configuration */
		initConfiguration();

		/* Set up block event listener */
		getServer().getPluginManager().registerEvents(new BlockEventListener(this), this);

		/* Register player event listener */
		getServer().getPluginManager().registerEvents(new PlayerEventListener(this), this);

		/* Register command executor */
		gbCommandExecutor = new GBRewarderCommandExecutor(this);
		getCommand("gbrewarder").setExecutor(gbCommandExecutor);

		/* Initialize statistics if enabled */
		if (getConfig().getBoolean("config.trackBlockStats")) {
			try {
				statistics.LoadStatistics();
			} catch (IOException e) {
				logLine("Existing stats not loaded!", Level.WARNING);
			}
		}

		/* Initialize income tracking if enabled */
		if (getConfig().getBoolean("config.incomeTracking")) {
			try {
				incomeTracker.LoadTotalIncomes();
			} catch (IOException e) {
				logLine("Existing incomes not loaded!", Level.WARNING);
			}
		}

		/* Schedule auto save */
		/* Auto save every 15 minutes */
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			// The delay and the period are both 15*60*20 = 18000 ticks, which is 15 minutes at 20
			// ticks per second.
			@Override
			public void run() {
				// Each save has its own try block, so a failed statistics save does not stop
				// incomes from being saved.
				try {
					statistics.SaveStatistics();
				} catch (IOException e) {
					logLine("Auto saving statistics failed", Level.WARNING);
				}
				try {
					incomeTracker.SaveTotalIncomes();
				} catch (IOException e) {
					logLine("Auto saving incomes failed", Level.WARNING);
				}
			}
		}, 15l * 60l * 20l, 15l * 60l * 20l);

		/* Schedule player and income tracking cleanup */
		if (getConfig().getInt("config.playerMonitorTimeout", 60) < 60) {
			// Timeouts below 60 seconds are raised to 60 and written back, because the cleanup
			// check below only runs once a minute.
			getConfig().set("config.playerMonitorTimeout", 60);
			saveConfig();
		}
		// Check every 60 seconds
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			// Runs every 60*20 = 1200 ticks, which is once a minute.
			public void run() {
				// An explicit iterator lets iPlayer.remove() drop entries during the loop without
				// a ConcurrentModificationException.
				for (Iterator<Map.Entry<Player, Integer>> iPlayer = playerCleanup.entrySet().iterator(); iPlayer.hasNext();) {
					Map.Entry<Player, Integer> kvPair = iPlayer.next();
					// Example: with a stamp of 1000, a current time of 1060 seconds and a timeout
					// of 60, the difference is 60 >= 60, so the player is cleared.
					if ((int) (System.currentTimeMillis() / 1000) - kvPair.getValue() >= getConfig().getInt(
							"config.playerMonitorTimeout", 60)) {
						if (playerPlacedBlocks.containsKey(kvPair.getKey())) {
							playerPlacedBlocks.remove(kvPair.getKey());
						}
						if (playerMinedBlocks.containsKey(kvPair.getKey())) {
							playerMinedBlocks.remove(kvPair.getKey());
						}
						// Clears only the session and announcement income. The all-time total
						// stays in memory so that it is still saved.
						incomeTracker.ResetPlayer(kvPair.getKey().getName());
						iPlayer.remove();
					}
				}
			}
		}, 60l * 20l, 60l * 20l);

		logLine("Initialization complete");
	}

	/**
	 * Both saves run whatever the feature flags are. SaveTotalIncomes writes nothing unless
	 * incomes changed since the last save.
	 */
	public void onDisable() {
		try {
			statistics.SaveStatistics();
		} catch (IOException e) {
			logLine("Statistics save failed", Level.WARNING);
		}
		try {
			incomeTracker.SaveTotalIncomes();
		} catch (IOException e) {
			logLine("Income save failed", Level.WARNING);
		}
		logLine("Plugin disabled.");
	}

	/**
	 * Defaults are copied only when config.yml does not exist yet. An existing file is left as it
	 * is.
	 */
	public void initConfiguration() {
		File configFile = new File(getDataFolder() + "/config.yml");
		if (!configFile.exists()) {
			getConfig().options().copyDefaults(true);
			saveConfig();
		}
	}

	// Vault
	private boolean setupEconomy() {
		// When no provider is registered, economy keeps its previous value, so the method returns
		// false on first start.
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(
				net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
		}
		return (economy != null);
	}

	/**
	 * With payout intervals enabled, each call counts one block of typeID and pays value times
	 * count once the count reaches payoutInterval. Example: value 0.5 and interval 3 pay nothing
	 * on the first two blocks and 1.5 on the third. Amounts are rounded to cents, so 0.125 becomes
	 * round(12.5)/100 = 0.13. Zero or negative amounts are never deposited.
	 */
	public void payPlayer(Player player, Double amount, Integer typeID, Integer payoutInterval) {

		// If payout interval is enabled
		if (getConfig().getBoolean("config.enablePayoutInterval", false)) {

			// Create interval record if none exists
			if (!playerMinedBlocks.get(player).containsKey(typeID)) {
				playerMinedBlocks.get(player).put(typeID, 0);
			}
			// Counts this block toward the player's interval for the block type.
			playerMinedBlocks.get(player).put(typeID, playerMinedBlocks.get(player).get(typeID) + 1);

			// We hit the interval
			if (playerMinedBlocks.get(player).get(typeID) >= payoutInterval) {
				// Calculate the accumulated interval amount
				amount = amount * playerMinedBlocks.get(player).get(typeID);
				// Resets the count after paying, so the next interval starts from zero.
				playerMinedBlocks.get(player).put(typeID, 0);
			} else {
				// We didn't hit the interval, do not pay.
				amount = 0.0;
			}
		}

		// We have a reward that the player is eligible for
		if (amount > 0.0) {
			// Round value to 2 decimals
			amount = Math.round(amount * 100.0) / 100.0;

			// Income is recorded only when the deposit succeeds, so failed payouts never count
			// toward announcements or totals.
			EconomyResponse valuePaid = economy.depositPlayer(player.getName(), amount);
			if (valuePaid.transactionSuccess()) {

				// Add income tracker if enabled
				if (getConfig().getBoolean("config.incomeTracking")) {
					incomeTracker.AddIncome(player.getName(), amount);
				}
			} else {
				logLine("Payout to " + player.getName() + " failed!", Level.WARNING);
			}
		}
	}

	public void logLine(String logOutput) {
		logLine(logOutput, Level.INFO);
	}

	public void logLine(String logOutput, Level level) {
		// Prefixes each line with the plugin name from its description, so messages can be told
		// apart in the shared "Minecraft" logger.
		log.log(level, "[" + getDescription().getName() + "] " + logOutput);
	}

}
