/*
 * Counts events per block type id in memory and stores the counts in rewardStats.txt in the plugin
 * data folder, one "id;count" line per entry. Loading replaces the counts from the file when it
 * exists, and each increment stamps a change time. Saving rewrites the whole file only when that
 * change time is later than the last save time.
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

/**
 * Counts blocks per block type id and stores the counts in rewardStats.txt
 *
 */
public class Statistics {
	private GBRewarder _gbPlugin;
	private Map<Long, Long> _statistics;
	/**
	 * Both stamps are epoch seconds cast to int and start at 0, so nothing is written until the
	 * first increment.
	 */
	private int _lastChange;
	private int _lastSave;
	
	public Statistics(GBRewarder gbPlugin)
	{
		_gbPlugin = gbPlugin;
		_statistics = new HashMap<Long, Long>();
		_lastChange = 0;
		_lastSave = 0;
	}
	
	public void LoadStatistics() throws IOException
	{
		File statsFile = new File(_gbPlugin.getDataFolder() + "/rewardStats.txt");
		
		if(statsFile.exists())
		{
			_statistics.clear();
			List<String> statsLines = Files.readLines(statsFile, Charset.defaultCharset());
			
			for (String statsLine : statsLines) {
				String[] data = statsLine.split(";");
				// A line without ';' or with a non-numeric part throws here, leaving the map
				// holding only the lines read so far.
				_statistics.put(Long.parseLong(data[0]), Long.parseLong(data[1]));
			}
		}
	}
	
	public void SaveStatistics() throws IOException
	{
		// Only write when something changed since the last save
		if(_lastChange > _lastSave)
		{
			BufferedWriter statsOutput = new BufferedWriter(new FileWriter(_gbPlugin.getDataFolder() + "/rewardStats.txt", false));
			try
			{
				for (Map.Entry<Long, Long> statsEntry : _statistics.entrySet()) {
					statsOutput.write(statsEntry.getKey() + ";" + statsEntry.getValue());
					statsOutput.newLine();
				}
			}
			finally
			{
				statsOutput.close();
				// The stamp is set in finally, so it advances even when a write fails.
				_lastSave = (int)(System.currentTimeMillis() / 1000L);
			}
		}
	}
	
	public void IncrementBlockStats(long blockTypeID)
	{
		if(!_statistics.containsKey(blockTypeID))
		{
			_statistics.put(blockTypeID, 1L);
		}
		else
		{
			_statistics.put(blockTypeID, _statistics.get(blockTypeID) + 1);
		}
		
		_lastChange = (int)(System.currentTimeMillis() / 1000L);
	}
	
	public Long GetBlockStats(long blockTypeID)
	{
		if(!_statistics.containsKey(blockTypeID))
		{
			return 0L;
		}
		else
		{
			return _statistics.get(blockTypeID);
		}
	}
}
