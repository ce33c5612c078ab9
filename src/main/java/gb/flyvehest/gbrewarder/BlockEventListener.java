package gb.flyvehest.gbrewarder;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Listens for block breaks and places, and pays players from the per-block config entries under
 * "blocks.<type id>".
 */
public class BlockEventListener implements Listener {
	private GBRewarder _gbPlugin;

	public BlockEventListener(GBRewarder plugin) {
		_gbPlugin = plugin;
	}

	@EventHandler
	public void BlockMined(BlockBreakEvent event) {
		// Track blocks if config is set
		if (_gbPlugin.getConfig().getBoolean("config.trackBlockStats")) {
			// Stats count every break, including blocks the player placed and crops that are not
			// fully grown, whenever stat tracking is on.
			_gbPlugin.statistics.IncrementBlockStats(event.getBlock().getTypeId());
		}

		// Only reward blocks the player did not place
		if (!_gbPlugin.playerPlacedBlocks.get(event.getPlayer()).contains(event.getBlock().getLocation())) {

			// Generate getConfig() path
			final String blockConfigPath = "blocks." + event.getBlock().getTypeId();

			// Check if there is a user set value for this block
			if (_gbPlugin.getConfig().contains(blockConfigPath + ".value")) {

				// Only pay for fully grown crops
				if (event.getBlock().getTypeId() == 59 && event.getBlock().getData() != 7) {
					return;
				}

				// Only pay for fully grown nether wart
				if (event.getBlock().getTypeId() == 115 && event.getBlock().getData() != 3) {
					return;
				}

				// Pay player for mining block
				_gbPlugin.payPlayer(event.getPlayer(), _gbPlugin.getConfig().getDouble(blockConfigPath + ".value", 0.0),
						event.getBlock().getTypeId(), _gbPlugin.getConfig().getInt(blockConfigPath + ".payoutinterval", 1));
			}
		}
	}

	@EventHandler
	public void BlockPlaced(BlockPlaceEvent event) {
		// Placed locations are only remembered while config.monitorMinedBlocksCount is above 0,
		// and the same location is never stored twice.
		if (_gbPlugin.getConfig().getInt("config.monitorMinedBlocksCount", 0) > 0
				&& !_gbPlugin.playerPlacedBlocks.get(event.getPlayer()).contains(event.getBlock().getLocation())) {
			_gbPlugin.playerPlacedBlocks.get(event.getPlayer()).add(event.getBlock().getLocation());
		}
	}
}
