/*
 * Loads the plugin into a server rooted in a temporary folder and checks its effects through the
 * scoreboard objective PLUGIN_PSC, captured log messages and the cancelled flag of spawn events.
 * Each test calls load first, which may write config.yml before the server exists so the plugin
 * reads it when it enables. join puts a player at 0 64 0 and sets their score, which the
 * assertions treat as ticks since rest. cancelled fires a CreatureSpawnEvent through the plugin
 * manager and reports whether any listener cancelled it.
 */
package me.evsavia.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhantomSpawnControlTest {

	@TempDir
	File folder;

	private final List<String> logs = new ArrayList<>();
	private Server server;
	private World world;
	private JavaPlugin plugin;

	{
		// Runs once per test instance, so each test's logs list starts empty and collects the
		// message text of every record logged under the plugin's logger name.
		Logger.getLogger("PhantomSpawnControl").addHandler(new Handler() {
			public void publish(LogRecord record) {
				logs.add(record.getMessage());
			}
			public void flush() {}
			public void close() {}
		});
	}

	/** Loads the plugin as the server does, with the given config.yml or the bundled one (null). */
	private void load(String config) throws Exception {
		// With null nothing is written, and the plugin supplies its bundled config.yml, as the
		// first test asserts by finding the file afterwards.
		if (config != null) {
			new File(this.folder, "plugins/PhantomSpawnControl").mkdirs();
			Files.writeString(new File(this.folder, "plugins/PhantomSpawnControl/config.yml").toPath(), config);
		}
		this.server = new Server(this.folder);
		this.world = this.server.addWorld("world", World.Environment.NORMAL);
		this.plugin = this.server.loadPlugin(PhantomSpawnControl.class.getClassLoader());
	}

	private Objective objective() {
		// Looked up anew on each call rather than kept, so it always returns what the plugin
		// registered on the main scoreboard.
		return this.server.getScoreboardManager().getMainScoreboard().getObjective("PLUGIN_PSC");
	}

	/** A player at 0 64 0 whose ticks since rest are the given score. */
	private Player join(String name, int score) {
		Player player = this.server.join(name, this.world);
		this.objective().getScore(name).setScore(score);
		return player;
	}

	private boolean cancelled(Entity entity, SpawnReason reason) {
		CreatureSpawnEvent event = new CreatureSpawnEvent(entity, reason);
		this.server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	/**
	 * All phantoms stand at z 0, so the distance to a joined player is the plain 2D one: 30 84 is
	 * about 36.1 blocks from 0 64 0, and 41 64 is 41 blocks.
	 */
	private boolean phantomCancelledAt(double x, double y) {
		return this.cancelled(new Phantom(new Location(this.world, x, y, 0)), SpawnReason.NATURAL);
	}

	@Test
	void startRegistersTheObjectiveOnceAndLogsTheGameModes() throws Exception {
		this.load(null);

		assertEquals("minecraft.custom:minecraft.time_since_rest", this.objective().getCriteria());
		assertTrue(new File(this.folder, "plugins/PhantomSpawnControl/config.yml").isFile());
		assertTrue(this.logs.contains("Enabled GameModes (Reset): [CREATIVE, SPECTATOR]"));
		assertTrue(this.logs.contains("Disabled GameModes: [CREATIVE, SPECTATOR]"));
		// Disabling and then enabling the plugin again must not register the objective a second
		// time, so exactly one "Added objective" message may appear.
		this.plugin.getPluginLoader().disablePlugin(this.plugin);
		this.plugin.setEnabled(true);
		assertEquals(1, this.logs.stream().filter(l -> l.startsWith("Added objective PLUGIN_PSC")).count());
	}

	@Test
	void maxTicksThatIsNoIntegerFallsBackTo72000() throws Exception {
		// max_ticks "abc" falls back to 72000: a score of 71999 still cancels, 72000 no longer
		// does, so only scores below the limit count as rested.
		this.load("max_ticks: abc\ngamemode_reset: {}\ngamemode_disable: {}\n");
		this.join("steve", 71999);

		assertTrue(this.logs.contains("max_ticks has to be an integer! Used value 72000 instead."));
		assertTrue(this.phantomCancelledAt(0, 64));
		this.objective().getScore("steve").setScore(72000);
		assertFalse(this.phantomCancelledAt(0, 64));
	}

	@Test
	void naturalPhantomSpawnIsCancelledNearPlayersWhoRestedRecently() throws Exception {
		this.load(null);
		this.join("steve", 71999);
		// Notch has score 0 but stands in another world, and the spawn at 41 64 and the one after
		// steve reaches 72000 are still allowed, so players in other worlds are not counted.
		this.server.join("notch", this.server.addWorld("world_nether", World.Environment.NETHER));
		this.objective().getScore("notch").setScore(0);

		assertTrue(this.phantomCancelledAt(30, 84));
		assertFalse(this.phantomCancelledAt(41, 64));
		assertFalse(this.cancelled(new Phantom(new Location(this.world, 30, 84, 0)), SpawnReason.SPAWNER));
		assertFalse(this.cancelled(new Entity(new Location(this.world, 30, 84, 0)), SpawnReason.NATURAL));
		this.objective().getScore("steve").setScore(72000);
		assertFalse(this.phantomCancelledAt(30, 84));

		// Alex's score is far past the limit, yet after switching to SPECTATOR a phantom 5000
		// blocks away is cancelled, so this case does not rest on the distance seen above.
		this.join("alex", 80000).setGameMode(GameMode.SPECTATOR);
		assertTrue(this.phantomCancelledAt(5000, 64));
	}

	@Test
	void changeIntoAResetGameModeResetsTheScoreUnlessPermitted() throws Exception {
		this.load(null);
		Player steve = this.join("steve", 500);
		Player alex = this.join("alex", 500);
		alex.addPermission("phantomspawncontrol.stopreset");

		// ADVENTURE is not among the bundled reset modes, so the score stays 500; CREATIVE is, and
		// resets it to 0 unless the player holds the stopreset permission, as alex does.
		steve.setGameMode(GameMode.ADVENTURE);
		assertEquals(500, this.objective().getScore("steve").getScore());
		steve.setGameMode(GameMode.CREATIVE);
		assertEquals(0, this.objective().getScore("steve").getScore());
		alex.setGameMode(GameMode.CREATIVE);
		assertEquals(500, this.objective().getScore("alex").getScore());
	}
}
