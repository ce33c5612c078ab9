/*
 * Keeps an IncomePlayer for each lowercased player name, so names match regardless of case.
 * Incomes are credited only to players already present, either added by AddPlayer or loaded from
 * rewardIncomes.txt. Each credit may broadcast an announcement and stamps the change time. Saving
 * rewrites the file as "name;total" lines, but only when something changed since the last save.
 */
package gb.flyvehest.gbrewarder;

import com.google.common.io.Files;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.ChatColor;

public class IncomeTracker {
	
	private GBRewarder _gbPlugin;
	private Map<String, IncomePlayer> _playerIncome;
	/**
	 * Epoch seconds of the most recent add or credit, compared with _lastSave to decide whether a
	 * save is needed.
	 */
	private int _lastChange;
	private int _lastSave;
	
	public IncomeTracker(GBRewarder gbPlugin) {
		_gbPlugin = gbPlugin;
		_playerIncome = new HashMap<String, IncomePlayer>();
		_lastChange = 0;
		_lastSave = 0;
	}
	
	// Add player if not already in log
	public void AddPlayer(String player){
		// Keys are lowercased here and in every lookup, so "Steve" and "steve" share one record.
		if (!_playerIncome.containsKey(player.toLowerCase())) {
			IncomePlayer incomePlayer = new IncomePlayer(0.0);
			_playerIncome.put(player.toLowerCase(), incomePlayer);
			_lastChange = (int) (System.currentTimeMillis() / 1000);
		}
	}
	
	public void AddIncome(String player, Double amount) {
		if (_playerIncome.containsKey(player.toLowerCase())) {
			_playerIncome.get(player.toLowerCase()).AddIncome(amount);
			
			// Announce reward if so configured
			if (_gbPlugin.getConfig().getDouble("config.incomeAnnounceThreshold", 0.0) > 0.0 && _playerIncome.get(player.toLowerCase()).GetAnnouncementIncome() >= _gbPlugin.getConfig().getDouble("config.incomeAnnounceThreshold", 0.0)) {
				_gbPlugin.getServer().broadcastMessage(player + " has earned " + ChatColor.YELLOW + GBRewarder.economy.format(_gbPlugin.getConfig().getDouble("config.incomeAnnounceThreshold", 0.0)) + ChatColor.WHITE + " working (Session: " + ChatColor.YELLOW + GBRewarder.economy.format(_playerIncome.get(player.toLowerCase()).GetSessionIncome()) + ChatColor.WHITE + ", Total: " + ChatColor.YELLOW + GBRewarder.economy.format(_playerIncome.get(player.toLowerCase()).GetAllTimeIncome()) + ChatColor.WHITE + ")");
				_playerIncome.get(player.toLowerCase()).AnnouncedIncome(_gbPlugin.getConfig().getDouble("config.incomeAnnounceThreshold", 0.0));
			}
			
			_lastChange = (int) (System.currentTimeMillis() / 1000);
		}
		else {
			// The income is dropped, but the deposit itself has already happened in payPlayer.
			_gbPlugin.logLine("Tried to add income to " + player + " who isn't tracked!", Level.WARNING);
		}
	}
	
	public double GetSessionIncome(String player) {
		if (_playerIncome.containsKey(player.toLowerCase())) {
			return _playerIncome.get(player.toLowerCase()).GetSessionIncome();
		}
		return 0.0;
	}
	
	public double GetAllTimeIncome(String player) {
		if (_playerIncome.containsKey(player.toLowerCase())) {
			return _playerIncome.get(player.toLowerCase()).GetAllTimeIncome();
		}
		return 0.0;
	}

	public void ResetPlayer(String player) {
		if (_playerIncome.containsKey(player.toLowerCase())) {
			_playerIncome.get(player.toLowerCase()).ResetIncome();
		}
	}
	
	public void LoadTotalIncomes() throws IOException {
		File incomeFile = new File(_gbPlugin.getDataFolder() + "/rewardIncomes.txt");
		if (incomeFile.exists()) {
			// The map is cleared only when the file exists. Loaded players start with zero session
			// and announcement income.
			_playerIncome.clear();
			List<String> incomeLines = Files.readLines(incomeFile, Charset.defaultCharset());
			for (String incomeLine : incomeLines) {
		        	String[] data = incomeLine.split(";");
		                // data[0] is the name and data[1] is the all-time total, matching the
		                // format SaveTotalIncomes writes.
		                IncomePlayer incomePlayer = new IncomePlayer(Double.parseDouble(data[1]));
		        	_playerIncome.put(data[0].toLowerCase(), incomePlayer);
	        	}
		}
	}
	
	public void SaveTotalIncomes() throws IOException {
		if (_lastChange > _lastSave) {
			// The false flag overwrites the whole file with every tracked player's all-time total.
			BufferedWriter incomeFile = new BufferedWriter(new FileWriter(_gbPlugin.getDataFolder() + "/rewardIncomes.txt", false));
			try {
				for (Map.Entry<String, IncomePlayer> incomeEntry : _playerIncome.entrySet()) {
					incomeFile.write(incomeEntry.getKey() + ";" + incomeEntry.getValue().GetAllTimeIncome());
            				incomeFile.newLine();
        			}
			}
			finally {
				// The save time is stamped even if a write threw. The exception still reaches the
				// caller, but that change is no longer seen as pending.
				incomeFile.close();
				_lastSave = (int) (System.currentTimeMillis() / 1000);
			}	
		}
	}
}
