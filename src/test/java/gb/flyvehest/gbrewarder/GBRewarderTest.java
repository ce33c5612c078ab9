/*
 * Drives GBRewarder end to end. Each test builds a Server over a fresh temporary folder, feeds it
 * console lines through run, and checks four things: what was printed, the shared Economy's
 * balances, the plug-in's public maps and trackers, and the files under plugins/GBRewarder. start
 * must come before run, because it creates both the server and the plug-in. write may come earlier
 * to seed saved files or config.yml.
 */
package gb.flyvehest.gbrewarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the plug-in through the stand-in server, as its console does.
 */
public class GBRewarderTest {
	/**
	 * Each test gets its own empty root, so config and saved files never carry over between tests.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();
	/**
	 * Collects everything the server prints; run resets it, so its result holds only the lines
	 * printed during that call.
	 */
	private final ByteArrayOutputStream _output = new ByteArrayOutputStream();
	/**
	 * Kept for the whole test, so balances survive the second start in
	 * autosaveAndStopWriteWhatChanged.
	 */
	private final Economy _economy = new Economy();
	private Server _server;
	private GBRewarder _plugin;

	/* Starts a server, with these config.yml lines when given */
	private void start(String... config) throws Exception {
		// With no lines given no config.yml is written, so the plug-in starts from its own
		// defaults.
		if (config.length > 0) {
			write("config.yml", config);
		}
		_server = new Server(_folder.getRoot(), new PrintStream(_output, true), _economy);
		_plugin = (GBRewarder) _server.getPlugin();
	}

	/* Runs console lines and gives what they printed */
	private String run(String... lines) {
		_output.reset();
		for (String line : lines) {
			_server.runLine(line);
		}
		return _output.toString().trim();
	}

	private File file(String name) {
		// The server gives the plug-in the folder plugins/ plus the name in plugin.yml, so this
		// assumes that name is GBRewarder.
		return new File(_folder.getRoot(), "plugins/GBRewarder/" + name);
	}

	private void write(String name, String... lines) throws IOException {
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), Arrays.asList(lines));
	}

	private List<String> read(String name) throws IOException {
		return Files.readAllLines(file(name).toPath());
	}

	@Test
	public void enableWritesDefaultConfigAndLoadsSavedFiles() throws Exception {
		// Saved files hold a block id or player name, a semicolon and a value on each line.
		write("rewardStats.txt", "56;7");
		write("rewardIncomes.txt", "Alice;5.0");
		start();
		assertTrue(read("config.yml").contains("    payoutinterval: 4"));
		assertEquals("Diamond_ore has been mined 7 times", run("/gbrewarder blockstats 56"));
		assertEquals("alice has earned 5.00 in total", run("/gbr income alice"));
	}

	@Test
	public void noEconomyDisablesThePlugin() throws Exception {
		// The field is static, so it may still hold the provider from an earlier test's enable;
		// clearing it leaves the missing economy as the only one seen.
		GBRewarder.economy = null;
		_server = new Server(_folder.getRoot(), new PrintStream(_output, true), null);
		assertTrue(_output.toString().contains("No economy system available"));
		assertFalse(_server.getPlugin().isEnabled());
	}

	@Test
	public void cleanupDropsTrackingAfterTheRaisedTimeout() throws Exception {
		start("config:", "  playerMonitorTimeout: 10", "  incomeAnnounceThreshold: 15");
		// The configured 10 was raised to 60 and written back to the file.
		assertTrue(read("config.yml").contains("  playerMonitorTimeout: 60"));
		run("login alice", "login bob", "place bob 16 0 0 0", "break alice 56 0 1 1 1", "quit alice", "kick bob");
		Player alice = _server.getPlayer("alice");
		Player bob = _server.getPlayer("bob");
		// Times are in seconds: Alice quit 60 s ago and has reached the 60 s timeout, while Bob
		// quit 30 s ago and has not.
		int now = (int) (System.currentTimeMillis() / 1000);
		_plugin.playerCleanup.put(alice, now - 60);
		_plugin.playerCleanup.put(bob, now - 30);
		// 1200 ticks let the scheduled cleanup run.
		run("tick 1200");
		assertFalse(_plugin.playerPlacedBlocks.containsKey(alice) || _plugin.playerMinedBlocks.containsKey(alice));
		assertEquals(0.0, _plugin.incomeTracker.GetSessionIncome("alice"), 0.0);
		// Only the session income is dropped; the 10 from the diamond ore stays in the all-time
		// total.
		assertEquals(10.0, _plugin.incomeTracker.GetAllTimeIncome("alice"), 0.0);
		// The announcement income was reset too: 10 more stays under the threshold
		assertEquals("", run("login alice", "break alice 56 0 1 1 2"));

		// Bob logs in again before his timeout and keeps his placed block
		run("login bob", "tick 1200", "break bob 16 0 0 0");
		// Logging in again took Bob off the cleanup list.
		assertFalse(_plugin.playerCleanup.containsKey(bob));
		// He broke the coal ore he had placed at 0 0 0, so it paid nothing.
		assertEquals(0.0, _economy.getBalance("bob"), 0.0);
	}

	@Test
	public void miningPaysConfiguredBlocksAndOnlyRipeCrops() throws Exception {
		start();
		// Diamond ore pays 10; stone, wheat at data 3 and nether wart at data 2 pay nothing.
		run("login alice", "break alice 56 0 1 1 1", "break alice 1 0 1 1 2", "break alice 59 3 1 1 3", "break alice 115 2 1 1 4");
		assertEquals(10.0, _economy.getBalance("alice"), 0.0);
		run("break alice 59 7 1 1 3", "break alice 115 3 1 1 4");
		// Ripe wheat at data 7 and nether wart at data 3 add 0.5 between them.
		assertEquals(10.5, _economy.getBalance("alice"), 0.0);
		// Unripe crops are counted all the same
		assertEquals(Long.valueOf(2), _plugin.statistics.GetBlockStats(59));
		assertEquals(Long.valueOf(2), _plugin.statistics.GetBlockStats(115));
	}

	@Test
	public void placedBlocksPayNothingWhileRemembered() throws Exception {
		// Keeps one placed location per player.
		start("config:", "  monitorMinedBlocksCount: 1");
		// The place at 2 2 2 replaced 1 1 1, so breaking 2 2 2 pays nothing.
		run("login alice", "place alice 56 1 1 1", "place alice 56 2 2 2", "break alice 56 0 2 2 2");
		assertEquals(0.0, _economy.getBalance("alice"), 0.0);
		// Only the last location is kept
		run("break alice 56 0 1 1 1");
		assertEquals(10.0, _economy.getBalance("alice"), 0.0);
		// With a count of 0 no placement is remembered, so the block at 3 3 3 pays 10 and the
		// balance reaches 20.
		write("config.yml", "config:", "  monitorMinedBlocksCount: 0");
		assertEquals("GBRewarder reloaded config", run("/gbr reloadconfig"));
		run("place alice 56 3 3 3", "break alice 56 0 3 3 3");
		assertEquals(20.0, _economy.getBalance("alice"), 0.0);
	}

	@Test
	public void payoutIntervalHoldsBackRoundedBatches() throws Exception {
		// Coal ore pays 0.333 on every third break, the sheep on every second shear.
		start("config:", "  enablePayoutInterval: true", "blocks:", "  16:", "    value: 0.333", "    payoutinterval: 3",
				"shear:", "  sheep:", "    payoutinterval: 2");
		run("login alice", "break alice 16 0 1 1 1", "break alice 16 0 1 1 2", "shear alice sheep");
		assertEquals(0.0, _economy.getBalance("alice"), 0.0);
		run("break alice 16 0 1 1 3");
		// Three breaks make 0.999, which is paid as 1.0.
		assertEquals(1.0, _economy.getBalance("alice"), 0.0);
		// The block count starts again, the sheep count reaches its interval
		run("break alice 16 0 1 1 4", "shear alice sheep");
		// The balance goes from 1 to 3: the fourth break is held back and the two shears pay 2
		// together.
		assertEquals(3.0, _economy.getBalance("alice"), 0.0);
	}

	@Test
	public void shearingPaysSheepAndMushroomCows() throws Exception {
		start();
		run("login alice", "shear alice sheep", "shear alice mcow");
		// One sheep and one mushroom cow pay 3 between them.
		assertEquals(3.0, _economy.getBalance("alice"), 0.0);
	}

	@Test
	public void incomeIsAnnouncedAtTheThresholdAndRefusedPayoutsDoNotCount() throws Exception {
		start("config:", "  incomeAnnounceThreshold: 15");
		// 10 stays under the threshold of 15, so nothing is printed.
		assertEquals("", run("login alice", "break alice 56 0 1 1 1"));
		// At 20 the threshold of 15 is reached, so 15 is announced and 5 is kept toward the next
		// announcement.
		assertEquals("alice has earned 15.00 working (Session: 20.00, Total: 20.00)", run("break alice 56 0 1 1 2"));
		// The 5 over the threshold carried over
		assertTrue(run("break alice 56 0 1 1 3").contains("Total: 30.00"));

		// No login ran for nobody, so the economy has no account for it and refuses the deposit.
		_plugin.incomeTracker.AddPlayer("nobody");
		// Runs no lines and only clears the output.
		run();
		_plugin.payPlayer(_server.getPlayer("nobody"), 1.0, 56, 1);
		assertEquals("WARNING [GBRewarder] Payout to nobody failed!", _output.toString().trim());
		assertEquals(0.0, _plugin.incomeTracker.GetAllTimeIncome("nobody"), 0.0);
	}

	@Test
	public void blockStatsCountEveryBreakAndAreSaved() throws Exception {
		start();
		// The block was placed, so the break pays nothing but is still counted.
		run("login alice", "place alice 56 1 1 1", "break alice 56 0 1 1 1");
		assertEquals("GBRewarder statistics saved", run("/gbr savestats"));
		assertEquals(Collections.singletonList("56;1"), read("rewardStats.txt"));
		write("config.yml", "config:", "  trackBlockStats: false");
		// With tracking off the second break is not counted, so the count stays 1.
		run("/gbr reloadconfig", "break alice 56 0 1 1 1");
		assertEquals(Long.valueOf(1), _plugin.statistics.GetBlockStats(56));
	}

	@Test
	public void commandsAnswerByPermission() throws Exception {
		start();
		// Alice holds gbrewarder.user and Bob holds no permission.
		run("login alice gbrewarder.user", "login bob", "break alice 56 0 1 1 1");
		assertTrue(run("/gbr").contains("reloadconfig: Reloads config file from disk"));
		assertFalse(run("alice /gbr").contains("reloadconfig"));
		// Without the permission the command fails and the server prints the usage line from
		// plugin.yml.
		assertTrue(run("bob /gbr income").startsWith("[bob] /gbr [income"));
		assertEquals("[alice] You have earned 10.00 this session, 10.00 in total", run("alice /gbr income"));
		assertEquals("Alice has earned 10.00 in total", run("/gbr income Alice"));
		// The console has no player of its own, so it gets help.
		assertTrue(run("/gbr income").contains(" help"));
		// An unknown or non-numeric id falls back to the targeted block, or help for the console
		assertEquals("[alice] Diamond_ore has been mined 1 times", run("alice /gbr blockstats 999"));
		// Alice's target block is the diamond ore she last broke.
		assertEquals("[alice] Diamond_ore has been mined 1 times", run("alice /gbr blockstats x"));
		assertTrue(run("/gbr blockstats 999").contains(" help"));
	}

	@Test
	public void autosaveAndStopWriteWhatChanged() throws Exception {
		start();
		// 17999 ticks is one short of the autosave interval.
		run("login alice", "break alice 56 0 1 1 1", "tick 17999");
		assertFalse(file("rewardStats.txt").exists());
		run("tick 1");
		assertEquals(Collections.singletonList("alice;10.0"), read("rewardIncomes.txt"));
		assertTrue(file("rewardStats.txt").delete() && file("rewardIncomes.txt").delete());
		// Nothing changed since the last save, so a second interval writes no file.
		run("tick 18000");
		assertFalse(file("rewardStats.txt").exists() || file("rewardIncomes.txt").exists());

		start();
		run("login bob", "break bob 56 0 1 1 1");
		// Stopping disables the plug-in, which writes what it had not yet saved.
		_server.stop();
		assertEquals(Collections.singletonList("56;1"), read("rewardStats.txt"));
		assertEquals(Collections.singletonList("bob;10.0"), read("rewardIncomes.txt"));
	}
}
