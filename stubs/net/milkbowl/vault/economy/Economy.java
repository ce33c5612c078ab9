package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Vault economy API and the one provider behind it: a balance per player name.
 */
public class Economy {
	private final Map<String, Double> _balances = new HashMap<String, Double>();

	/* Opens an account with nothing in it, once */
	public void createPlayerAccount(String playerName) {
		if (!_balances.containsKey(playerName)) {
			_balances.put(playerName, 0.0);
		}
	}

	public double getBalance(String playerName) {
		return _balances.containsKey(playerName) ? _balances.get(playerName) : 0.0;
	}

	/* Refused for a name that has no account */
	public EconomyResponse depositPlayer(String playerName, double amount) {
		if (!_balances.containsKey(playerName)) {
			return new EconomyResponse(false);
		}
		_balances.put(playerName, _balances.get(playerName) + amount);
		return new EconomyResponse(true);
	}

	public String format(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}
}
