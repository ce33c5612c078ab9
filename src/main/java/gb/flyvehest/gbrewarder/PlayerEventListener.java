/*
 * Keeps per-player tracking state in the plugin's shared maps across connections and pays players
 * for shearing sheep and mooshrooms. A login either cancels a pending cleanup entry, which keeps
 * the player's existing data, or replaces the placed-block tracker and mined-block map with fresh
 * ones and registers the name with the income tracker. Kicks and quits record the current time in
 * seconds in the cleanup map, which the next login checks.
 */
package gb.flyvehest.gbrewarder;

import java.util.HashMap;

import org.bukkit.craftbukkit.entity.CraftMushroomCow;
import org.bukkit.craftbukkit.entity.CraftSheep;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;

/**
 * Tracks player logins and logouts and pays players for shearing
 *
 */
public class PlayerEventListener implements Listener {
	private GBRewarder _gbPlugin;
	
	public PlayerEventListener(GBRewarder plugin)
	{
		_gbPlugin = plugin;
	}
	
	@EventHandler
	public void PlayerConnected(PlayerLoginEvent event)
	{
		// A player reconnecting before cleanup keeps the existing tracking data
		if (_gbPlugin.playerCleanup.containsKey(event.getPlayer()))
		{
			_gbPlugin.playerCleanup.remove(event.getPlayer());
			return;
		}
		if (_gbPlugin.playerPlacedBlocks.containsKey(event.getPlayer()))
		{
			_gbPlugin.playerPlacedBlocks.remove(event.getPlayer());
		}
		
		// The new tracker is constructed with the configured config.monitorMinedBlocksCount value.
		_gbPlugin.playerPlacedBlocks.put(event.getPlayer(), new BlockTracker<>(_gbPlugin.getConfig().getInt("config.monitorMinedBlocksCount")));
		
		if(_gbPlugin.playerMinedBlocks.containsKey(event.getPlayer()))
		{
			_gbPlugin.playerMinedBlocks.remove(event.getPlayer());
		}
		
		_gbPlugin.playerMinedBlocks.put(event.getPlayer(), new HashMap<>());
		
		_gbPlugin.incomeTracker.AddPlayer(event.getPlayer().getName());
	}
	
	@EventHandler
	public void PlayerKicked(PlayerKickEvent event)
	{
		_gbPlugin.playerCleanup.put(event.getPlayer(), (int)(System.currentTimeMillis() / 1000L));
	}
	
	@EventHandler
	public void PlayerQuit(PlayerQuitEvent event)
	{
		_gbPlugin.playerCleanup.put(event.getPlayer(), (int)(System.currentTimeMillis() / 1000L));
	}
	
	@EventHandler
	public void Shearing(PlayerShearEntityEvent event)
	{
		// Compares the exact runtime class, so only entities whose class is CraftSheep itself
		// match here.
		if(event.getEntity().getClass() == CraftSheep.class)
		{
			// Nothing is paid unless the value key exists, so the 0.0 default is never paid out; a
			// missing payoutinterval falls back to 1.
			if(_gbPlugin.getConfig().contains("shear.sheep.value"))
			{
				_gbPlugin.payPlayer(event.getPlayer(), 
						_gbPlugin.getConfig().getDouble("shear.sheep.value", 0.0d), 
						100000, 
						_gbPlugin.getConfig().getInt("shear.sheep.payoutinterval", 1));
			}
		}
		else if(event.getEntity().getClass() == CraftMushroomCow.class)
		{
			if(_gbPlugin.getConfig().contains("shear.mcow.value"))
			{
				_gbPlugin.payPlayer(event.getPlayer(), 
						_gbPlugin.getConfig().getDouble("shear.mcow.value", 0.0d), 
						100001, 
						_gbPlugin.getConfig().getInt("shear.mcow.payoutinterval", 1));
			}
		}
	}
}
