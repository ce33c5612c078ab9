package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the game server's scheduler: repeating tasks run on the server's thread as it
 * advances ticks, 20 a second.
 */
public class BukkitScheduler {
	private final List<Runnable> _tasks = new ArrayList<Runnable>();
	// The tick each task runs next, and its period
	private final List<long[]> _times = new ArrayList<long[]>();
	private long _currentTick = 0;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		// Ignores plugin; Bukkit rejects a null or disabled one.
		_tasks.add(task);
		_times.add(new long[] { _currentTick + delay, period });
		return _tasks.size();
	}

	public void tick(long ticks) {
		for (long end = _currentTick + ticks; _currentTick < end;) {
			_currentTick++;
			for (int i = 0; i < _tasks.size(); i++) {
				if (_times.get(i)[0] <= _currentTick) {
					_times.get(i)[0] += _times.get(i)[1];
					_tasks.get(i).run();
				}
			}
		}
	}
}
