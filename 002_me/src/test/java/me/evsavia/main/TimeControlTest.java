/*
 * Drives the TimeControl plugin through a server rooted in a temporary folder with an overworld
 * and a nether. start writes config.yml from the bundled one with chosen lines replaced, builds
 * both worlds, loads the plugin and ticks once so it enables. Tests then move time with server
 * ticks, send commands as the console or a player through run, and read worldConfiguration.yml
 * back from disk to see what commands stored. step ticks five times, matching the bundled
 * check-delay, which the timing assertions rely on.
 */
package me.evsavia.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeControlTest {

	@TempDir
	File folder;

	private final List<String> logs = new ArrayList<>();
	private final List<String> consoleMessages = new ArrayList<>();
	/**
	 * Collects console replies so run can return them the same way it returns a player's messages.
	 */
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		@Override
		public void sendMessage(String message) {
			consoleMessages.add(message);
		}
	};
	private Server server;
	private World world;
	private World nether;
	private JavaPlugin plugin;

	{
		Logger.getLogger("TimeControl").addHandler(new Handler() {
			public void publish(LogRecord record) {
				logs.add(record.getMessage());
			}
			public void flush() {}
			public void close() {}
		});
	}

	private File file(String name) {
		return new File(this.folder, "plugins/TimeControl/" + name);
	}

	/** Writes the bundled config.yml with the given "key: value" lines in place of its own. */
	private void writeConfig(String... lines) throws Exception {
		// Each "key: value" argument replaces, with multiline anchors, the whole line that begins
		// with its key, e.g. "check-delay: 0" replaces "check-delay: 5"; a key absent from the
		// bundled file matches nothing and is not added.
		String config = new String(TimeControl.class.getResourceAsStream("/config.yml").readAllBytes());
		for (String line : lines) {
			config = config.replaceAll("(?m)^" + line.split(":")[0] + ":.*$", line);
		}
		// file("") is the plugin's folder, created so writing config.yml cannot fail on a missing
		// directory.
		this.file("").mkdirs();
		Files.writeString(this.file("config.yml").toPath(), config);
	}

	/** Loads the plugin as the server does and lets the tick pass after which it enables. */
	private void start(String... config) throws Exception {
		this.writeConfig(config);
		this.server = new Server(this.folder);
		this.world = this.server.addWorld("world", World.Environment.NORMAL);
		this.nether = this.server.addWorld("world_nether", World.Environment.NETHER);
		this.plugin = this.server.loadPlugin(TimeControl.class.getClassLoader());
		// The plugin enables only after a tick has passed, so without this tick the plugin would
		// not have taken over any world yet.
		this.server.tick(1);
	}

	/** @return the messages that the sender got for the command line */
	private List<String> run(CommandSender sender, String commandLine) {
		List<String> messages = sender == this.console ? this.consoleMessages : ((Player) sender).getMessages();
		// Cleared before dispatch so the returned list holds only the replies to this one command
		// line.
		messages.clear();
		this.server.dispatchCommand(sender, commandLine);
		return messages;
	}

	private static void assertEndsWith(String end, List<String> messages) {
		assertTrue(messages.stream().anyMatch(m -> m.endsWith(end)), messages + " has no " + end);
	}

	/** @return the world's time after one run of a timer with check-delay 5, from the given time */
	private long step(long from) {
		// With the bundled values one run moves 100 to 102 by day, 13000 to 13008 by night, and
		// wraps 23998 to 6; shorter day-time and night-time make it move faster, as the later
		// assertions show.
		this.world.setTime(from);
		this.server.tick(5);
		return this.world.getTime();
	}

	private YamlConfiguration worldFile() {
		return YamlConfiguration.loadConfiguration(this.file("worldConfiguration.yml"));
	}

	@Test
	void startTakesOverTheAffectedWorlds() throws Exception {
		this.start();

		// Only the affected overworld loses its daylight cycle and gets a section in
		// worldConfiguration.yml; the nether keeps its cycle and has none.
		assertFalse(this.world.getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE));
		assertTrue(this.nether.getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE));
		assertEquals(24000L, this.worldFile().getConfigurationSection("world").getLong("day-time"));
		assertNull(this.worldFile().getConfigurationSection("world_nether"));
		assertEndsWith("version 2.08, author plugin_dev", this.run(this.console, "timecontrol"));
		this.server.join("steve", this.world);
		assertEquals(102, this.step(100));
	}

	@Test
	void badConfigValueOrNoAffectedWorldDisablesThePlugin() throws Exception {
		// start can run twice in one test: each call rewrites config.yml in the same folder and
		// builds a new server, here once with an invalid check-delay and once with the only
		// affected world excepted.
		this.start("check-delay: 0");
		assertFalse(this.plugin.isEnabled());
		assertTrue(this.logs.contains("[ERROR] check-delay has to be a whole number from 1 to 2147483647."));

		this.start("world-exceptions: [world]");
		assertFalse(this.plugin.isEnabled());
		assertTrue(this.logs.contains("[ERROR] no world is affected."));
	}

	@Test
	void timerMovesDayAndNightAtTheirPace() throws Exception {
		this.start();
		this.server.join("steve", this.world);

		assertEquals(102, this.step(100));
		assertEquals(13008, this.step(13000));
		assertEquals(6, this.step(23998));
		// The world's values take effect only once use-specific-values is toggled on; with
		// day-time 6000 and night-time 3000 a run moves 100 to 110 and 13000 to 13020.
		this.run(this.console, "timecontrol toggleworldvalues world");
		this.run(this.console, "timecontrol set daytime 6000 world");
		this.run(this.console, "timecontrol set nighttime 3000 world");
		assertEquals(110, this.step(100));
		assertEquals(13020, this.step(13000));
	}

	@Test
	void nightIsSkippedWhenEveryPlayerLeftABed() throws Exception {
		this.start("day-starts-at: 1000");
		Player steve = this.server.join("steve", this.world);
		Player alex = this.server.join("alex", this.world);

		// One of two players leaving a bed is not enough, and that record is cleared by the run,
		// so steve must leave again; with alex ignoring sleep the next run jumps to day-starts-at
		// 1000, and the run after that counts anew.
		this.server.getPluginManager().callEvent(new PlayerBedLeaveEvent(steve));
		assertEquals(15008, this.step(15000));
		this.server.getPluginManager().callEvent(new PlayerBedLeaveEvent(steve));
		alex.setSleepingIgnored(true);
		assertEquals(1000, this.step(15000));
		assertEquals(15008, this.step(15000));
	}

	@Test
	void emptyWorldsStandStill() throws Exception {
		this.start();
		// Without a player in it the world stands still; the same holds after steve teleports to
		// the nether or quits, and a player elsewhere does not count.
		assertEquals(100, this.step(100));
		Player steve = this.server.join("steve", this.world);
		assertEquals(102, this.step(100));
		steve.teleport(new Location(this.nether, 0, 64, 0));
		assertEquals(100, this.step(100));
		steve.teleport(new Location(this.world, 0, 64, 0));
		assertEquals(102, this.step(100));
		this.server.quit(steve);
		assertEquals(100, this.step(100));
		this.server.join("alex", this.nether);
		this.server.join("steve", this.world);
		assertEquals(102, this.step(100));

		// With deactivate-empty-worlds false the world moves without any player, and still does
		// after a reload rereads the config.
		this.start("deactivate-empty-worlds: false");
		assertEquals(102, this.step(100));
		this.run(this.console, "timecontrol reload");
		assertEquals(102, this.step(100));
	}

	@Test
	void helpListsWhatTheSenderMayUse() throws Exception {
		this.start();
		Player steve = this.server.join("steve", this.world);
		steve.addPermission("timecontrol.reload");

		// A player holding only the reload permission gets two lines, while the console, which
		// holds every permission here, gets six.
		List<String> help = this.run(steve, "timecontrol help");
		assertEquals(2, help.size());
		assertEndsWith("Reloads the plugin.", help);
		assertEquals(6, this.run(this.console, "timecontrol help").size());
		assertEndsWith("Re-enables all gamerules and disables the plugin.", this.consoleMessages);
		assertEndsWith("No such sub command. Use /timecontrol help", this.run(steve, "timecontrol foo"));
	}

	@Test
	void reloadRereadsTheConfigWithOneTimer() throws Exception {
		this.start();
		Player steve = this.server.join("steve", this.world);
		assertEndsWith("You do not have permission!", this.run(steve, "timecontrol reload"));

		// The new check-delay is written after start, so only the reload can pick it up; the
		// unchanged listener count shows the reload registers no second set of listeners.
		this.writeConfig("check-delay: 10");
		int listeners = this.server.getPluginManager().getRegisteredListeners(this.plugin).size();
		assertEndsWith("Plugin reloaded!", this.run(this.console, "timecontrol reload"));
		assertEquals(listeners, this.server.getPluginManager().getRegisteredListeners(this.plugin).size());
		assertTrue(this.run(this.console, "timecontrol debug").contains("check-delay = 10"));
		this.world.setTime(100);
		this.server.tick(10);
		assertEquals(105, this.world.getTime());
	}

	@Test
	void setStoresAValidValueOfAWorld() throws Exception {
		this.start();
		Player steve = this.server.join("steve", this.world);
		// Editing needs both timecontrol.edit and the option's own permission; without a world
		// argument the player's own world is used.
		assertEndsWith("You do not have permission!", this.run(steve, "timecontrol set daytime 12000 world"));
		steve.addPermission("timecontrol.edit");
		steve.addPermission("timecontrol.change.daytime");

		assertEndsWith("value succesfully changed!", this.run(steve, "timecontrol set daytime 12000"));
		// Storing the value already in the section answers "already set" instead of rewriting it.
		assertEndsWith("value already set!", this.run(steve, "timecontrol set daytime 12000 world"));
		assertEndsWith("Invalid value for daytime", this.run(steve, "timecontrol set daytime abc"));
		assertEndsWith("Invalid value for daytime", this.run(steve, "timecontrol set daytime -5"));
		assertEndsWith("does not exist!", this.run(steve, "timecontrol set daytime 5 nowhere"));
		assertEndsWith("Command has to include a world if executed by console!", this.run(this.console, "timecontrol set daytime 5"));
		assertEndsWith("Usage: /timecontrol set <option> <value> [world]", this.run(steve, "timecontrol set daytime"));
		assertEndsWith("Usage: /timecontrol set <option> <value> [world]", this.run(steve, "timecontrol set daytime 5 world x"));
		assertEquals(12000L, this.worldFile().getConfigurationSection("world").getLong("day-time"));

		// The nether has no section yet, so the first set reports the CorruptDataException and
		// writes the section anew from the plugin's values; the repeated command then succeeds.
		assertEndsWith("CorruptDataException occured. Please try again.", this.run(this.console, "timecontrol set daytime 3000 world_nether"));
		this.run(this.console, "timecontrol set daytime 3000 world_nether");
		assertEquals(3000L, this.worldFile().getConfigurationSection("world_nether").getLong("day-time"));
		this.server.join("alex", this.nether);
		// The nether is not affected and keeps its own daylight cycle, so its stored day-time does
		// not matter: five ticks move 100 to 105, one per tick.
		this.nether.setTime(100);
		this.server.tick(5);
		assertEquals(105, this.nether.getTime());
	}

	@Test
	void toggleWorldValuesFlipsTheOptionOrRewritesACorruptSection() throws Exception {
		this.start();
		this.server.join("steve", this.world);
		YamlConfiguration file = this.worldFile();
		// Changed directly on disk; the toggle reads the file, so turning use-specific-values on
		// makes a run move 100 to 110, and turning it off returns to 102.
		file.getConfigurationSection("world").set("day-time", 6000);
		file.save(this.file("worldConfiguration.yml"));

		assertEndsWith("world values were changed to true", this.run(this.console, "timecontrol toggleworldvalues world"));
		assertEquals(110, this.step(100));
		assertEndsWith("world values were changed to false", this.run(this.console, "timecontrol toggleworldvalues world"));
		assertEquals(102, this.step(100));

		// A non-numeric day-time makes the section corrupt, so the toggle fails and the section is
		// rewritten from the plugin's values, restoring day-time 24000.
		file.getConfigurationSection("world").set("day-time", "abc");
		file.save(this.file("worldConfiguration.yml"));
		assertEndsWith("CorruptDataException occured. Please try again.", this.run(this.console, "timecontrol toggleworldvalues world"));
		assertEquals(24000L, this.worldFile().getConfigurationSection("world").getLong("day-time"));
	}

	@Test
	void debugShowsTheValuesAndEachWorld() throws Exception {
		this.start();
		this.server.join("steve", this.world);

		List<String> debug = this.run(this.console, "timecontrol debug");
		assertTrue(debug.contains("day-time = 24000"));
		assertTrue(debug.contains("Affected worlds: world"));
		assertTrue(debug.contains("Active worlds: world"));
		// The line follows TimeWorld.toString after the world name and a chat reset code: day
		// start 0, day-time 24000, night-time 7000, sleep allowed, no sleeping players.
		assertEndsWith("world: \u00a7rds: 0, dt: 24000, nt: 7000, as: true, sp: 0", debug);
	}

	@Test
	void uninstallFromTheConsoleGivesTheCycleBackAndDisables() throws Exception {
		this.start();
		Player steve = this.server.join("steve", this.world);
		// Uninstall needs permission; from the console it turns the daylight cycle back on and
		// disables the plugin, after which five ticks move 100 to 105 at the game's own pace.
		assertEndsWith("You do not have permission!", this.run(steve, "timecontrol uninstall"));

		this.run(this.console, "timecontrol uninstall");
		assertTrue(this.world.getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE));
		assertFalse(this.plugin.isEnabled());
		this.server.join("alex", this.world);
		assertEquals(105, this.step(100));
	}
}
