package net.milkbowl.vault.economy;

/**
 * Stand-in for the Vault economy API's answer to a transaction.
 */
public class EconomyResponse {
	private final boolean _success;

	public EconomyResponse(boolean success) {
		_success = success;
	}

	public boolean transactionSuccess() {
		return _success;
	}
}
