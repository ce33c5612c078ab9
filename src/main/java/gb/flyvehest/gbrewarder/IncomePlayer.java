/*
 * Keeps one player's three running totals. The all-time total is seeded from saved data and never
 * reset. The session total and the announcement balance both rise in AddIncome, but only the
 * announcement balance falls in AnnouncedIncome.
 */
package gb.flyvehest.gbrewarder;

public class IncomePlayer {
	
	private double _announcementIncome = 0.0;
	private double _sessionIncome = 0.0;
	private double _allTimeIncome = 0.0;
	
	public IncomePlayer(double playerAllTimeIncome) {
		_allTimeIncome = playerAllTimeIncome;
	}
	
	public void AddIncome(double amount) {
		_announcementIncome += amount;
		_sessionIncome += amount;
		_allTimeIncome += amount;
	}

	public void ResetIncome() {
		_announcementIncome = 0.0;
		_sessionIncome = 0.0;
	}
	
	public double GetAnnouncementIncome() {
		return _announcementIncome;
	}
	
	/**
	 * Subtracts instead of zeroing, so any amount above the threshold carries over to the next
	 * announcement.
	 */
	public void AnnouncedIncome(Double announcedAmount) {
		_announcementIncome -= announcedAmount;
	}

	public double GetSessionIncome() {
		return _sessionIncome;
	}

	public double GetAllTimeIncome() {
		return _allTimeIncome;
	}
}
