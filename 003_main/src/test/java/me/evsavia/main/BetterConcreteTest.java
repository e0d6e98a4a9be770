/*
 * Exercises the BetterConcrete plugin end to end on the stub server. Each test first calls load
 * with config.yml overrides, which patches the bundled file into a temporary server folder,
 * creates a Server with one world and starts the plugin through a class loader of its own. The
 * tests then drive that server by firing drop events, joining players, dispatching commands and
 * advancing ticks. They check the recipes the server lists, the cauldron block's level, the
 * messages players receive and the lines captured from the BetterConcrete logger. load must run
 * before any other helper, because server, world and plugin stay null until it does.
 */
package me.evsavia.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.CauldronLevelChangeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BetterConcreteTest {

	/**
	 * JUnit gives each test a fresh empty directory, which becomes the server folder, so config
	 * files and plugin data never carry over between tests.
	 */
	@TempDir
	File folder;

	/**
	 * Raw message text of every record logged under the BetterConcrete logger, in order; tests
	 * search it for the plugin's startup and reload lines.
	 */
	private final List<String> logs = new ArrayList<>();
	private Server server;
	private World world;
	private JavaPlugin plugin;

	{
		// The instance initializer runs before each test method, so the handler is attached before
		// load starts the plugin and its first log lines are caught.
		Logger.getLogger("BetterConcrete").addHandler(new Handler() {
			public void publish(LogRecord record) {
				logs.add(record.getMessage());
			}
			public void flush() {}
			public void close() {}
		});
	}

	/** Writes the bundled config.yml with the given "key: value" lines in place of its own. */
	private void writeConfig(String... lines) throws Exception {
		// The jar's own config.yml is the base, so every key the test does not override keeps its
		// shipped value.
		String config = new String(BetterConcrete.class.getResourceAsStream("/config.yml").readAllBytes());
		for (String line : lines) {
			// The text before the first colon is the key; with (?m) the pattern matches a whole
			// line that starts with that key, so only top-level keys at column 0 are replaced. For
			// example "exp_amount: 0.5" turns any "exp_amount: ..." line into exactly that line,
			// while a key absent from the file leaves the config unchanged.
			config = config.replaceAll("(?m)^" + line.split(":")[0] + ":.*$", line);
		}
		// Files.writeString does not create parent folders, so the plugin folder must exist first.
		new File(this.folder, "plugins/BetterConcrete").mkdirs();
		Files.writeString(new File(this.folder, "plugins/BetterConcrete/config.yml").toPath(), config);
	}

	/** Loads the plugin as the server does, through a class loader of its own, so its static key list starts empty. */
	private void load(String... config) throws Exception {
		// The file is written before the Server and plugin exist, so it is already on disk when
		// the plugin starts.
		this.writeConfig(config);
		this.server = new Server(this.folder);
		this.world = this.server.addWorld("world", World.Environment.NORMAL);
		// The directory or jar holding the compiled plugin classes, which the new loader reads
		// them from.
		URL classes = BetterConcrete.class.getProtectionDomain().getCodeSource().getLocation();
		// Child-first for me.evsavia classes only: the plugin's own classes are defined anew for
		// each load, while Bukkit types come from the parent, so the test and the plugin share one
		// Server and Bukkit class and objects can be cast across them.
		this.plugin = this.server.loadPlugin(new URLClassLoader(new URL[] { classes }, Server.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Holds the same per-name lock that ClassLoader.loadClass uses, so two threads
				// cannot both define one class.
				synchronized (this.getClassLoadingLock(name)) {
					// A class this loader has already defined must be returned as is; calling
					// findClass again for it would throw LinkageError.
					Class<?> loaded = this.findLoadedClass(name);
					return loaded != null ? loaded : name.startsWith("me.evsavia.") ? this.findClass(name) : super.loadClass(name, resolve);
				}
			}
		});
	}

	private List<FurnaceRecipe> recipes() {
		List<FurnaceRecipe> recipes = new ArrayList<>();
		// Every recipe is cast to FurnaceRecipe, so any other recipe type the plugin added would
		// fail the test with ClassCastException.
		this.server.recipeIterator().forEachRemaining(r -> recipes.add((FurnaceRecipe) r));
		return recipes;
	}

	private void assertDiscoveredAll(Player player) {
		assertEquals(15, this.recipes().size());
		this.recipes().forEach(r -> assertTrue(player.hasDiscoveredRecipe(r.getKey())));
	}

	@Test
	void startAddsFurnaceRecipesAndChecksTheCauldronValues() throws Exception {
		// A cauldron_check_empty of 5 is expected to be rejected with a logged
		// IllegalArgumentException and replaced by 1, while exp_amount 0.5 becomes each recipe's
		// experience.
		this.load("exp_amount: 0.5", "cauldron_check_empty: 5");

		List<FurnaceRecipe> recipes = this.recipes();
		assertEquals(15, recipes.size());
		// The expected recipe smelts RED_CONCRETE back into RED_CONCRETE_POWDER, keyed in the
		// plugin's lower-case namespace.
		FurnaceRecipe red = recipes.stream().filter(r -> r.getKey().toString().equals("betterconcrete:red_concrete")).findFirst().get();
		assertEquals(Material.RED_CONCRETE, red.getInput().getType());
		assertEquals(Material.RED_CONCRETE_POWDER, red.getResult().getType());
		assertEquals(0.5F, red.getExperience());
		assertEquals(200, red.getCookingTime());
		// Only the start of the message is fixed, because the rest of the line varies.
		assertTrue(this.logs.stream().anyMatch(l -> l.startsWith("IllegalArgumentException occured for + cauldron_check_empty")));
		assertTrue(this.logs.contains("Cauldron mechanic was enabled in config. Used values: cauldron_check_empty = 1, cauldron_change_waterlevel = 1"));
	}

	@Test
	void pluginWithNothingOnDisablesItselfFiftyTicksLater() throws Exception {
		// Both features are off, so no recipes are added and the plugin is expected to stay
		// enabled through tick 49 and be disabled by tick 50.
		this.load("enable_furnace_recipe: false", "cauldron_direct: false");

		assertTrue(this.recipes().isEmpty());
		this.server.tick(49);
		assertTrue(this.plugin.isEnabled());
		this.server.tick(1);
		assertFalse(this.plugin.isEnabled());
	}

	/** Drops 5 RED_CONCRETE_POWDER (or the given material) at a block and lets 20 ticks pass. */
	private Item drop(Material material, Location at) {
		// The stub has no physics, so the item is placed by hand and the drop event is fired
		// directly; each call joins another player named steve.
		Item item = new Item(at, new ItemStack(material, 5));
		this.server.getPluginManager().callEvent(new PlayerDropItemEvent(this.server.join("steve", this.world), item));
		// Whatever the plugin schedules for the drop must finish within these 20 ticks for the
		// assertions that follow.
		this.server.tick(20);
		return item;
	}

	/**
	 * Always the block at 3, 64, 3; the cast needs the stub's createBlockData to return a Levelled
	 * for CAULDRON, and setLevel throws for a level outside that data's range.
	 */
	private Block cauldron(int level) {
		Block block = this.world.getBlockAt(3, 64, 3);
		Levelled data = (Levelled) Material.CAULDRON.createBlockData();
		data.setLevel(level);
		block.setBlockData(data);
		return block;
	}

	@Test
	void powderDroppedIntoACauldronWithWaterBecomesConcrete() throws Exception {
		// With a change of 2 and only level 1 present, the test expects the level to stop at 0 and
		// a single level change event from 1 to 0.
		this.load("cauldron_change_waterlevel: 2");
		List<String> events = new ArrayList<>();
		this.server.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onLevelChange(CauldronLevelChangeEvent e) {
				events.add(e.getOldLevel() + ">" + e.getNewLevel());
			}
		}, this.plugin);
		Block block = this.cauldron(1);

		// The coordinates floor to 3, 64, 3, which is the cauldron block.
		Item item = this.drop(Material.RED_CONCRETE_POWDER, new Location(this.world, 3.5, 64.2, 3.5));

		assertEquals(Material.RED_CONCRETE, item.getItemStack().getType());
		// The whole stack of 5 is expected to turn into concrete, not a single item.
		assertEquals(5, item.getItemStack().getAmount());
		assertEquals(0, ((Levelled) block.getBlockData()).getLevel());
		assertEquals(List.of("1>0"), events);

		// two drops that the server merges into the first before the cauldron takes them
		block = this.cauldron(3);
		// The second item is removed and the first grows to 12, as if the server had merged them;
		// the cauldron should then convert all 12 and lower the water once, from 3 to 1.
		Item first = new Item(item.getLocation(), new ItemStack(Material.RED_CONCRETE_POWDER, 5));
		Item second = new Item(item.getLocation(), new ItemStack(Material.RED_CONCRETE_POWDER, 7));
		this.server.getPluginManager().callEvent(new PlayerDropItemEvent(this.server.join("alex", this.world), first));
		this.server.getPluginManager().callEvent(new PlayerDropItemEvent(this.server.join("bob", this.world), second));
		first.setItemStack(new ItemStack(Material.RED_CONCRETE_POWDER, 12));
		second.remove();
		this.server.tick(20);
		assertEquals(Material.RED_CONCRETE, first.getItemStack().getType());
		assertEquals(12, first.getItemStack().getAmount());
		assertEquals(1, ((Levelled) block.getBlockData()).getLevel());
	}

	@Test
	void cauldronLeavesOtherDropsAndBlocksAlone() throws Exception {
		// The integer location floors to the same cauldron block. With these values a level 2
		// cauldron is expected to leave the powder and its level alone.
		this.load("cauldron_check_empty: 2", "cauldron_change_waterlevel: 3");
		Location at = new Location(this.world, 3, 64, 3);

		Block block = this.cauldron(2);
		assertEquals(Material.RED_CONCRETE_POWDER, this.drop(Material.RED_CONCRETE_POWDER, at).getItemStack().getType());
		assertEquals(2, ((Levelled) block.getBlockData()).getLevel());
		block = this.cauldron(3);
		// Wool is not powder, so both the item and the level 3 cauldron should stay as they are.
		assertEquals(Material.RED_WOOL, this.drop(Material.RED_WOOL, at).getItemStack().getType());
		assertEquals(3, ((Levelled) block.getBlockData()).getLevel());
		block.setBlockData(Material.AIR.createBlockData());
		// Over an air block the powder is expected to stay powder.
		assertEquals(Material.RED_CONCRETE_POWDER, this.drop(Material.RED_CONCRETE_POWDER, at).getItemStack().getType());
	}

	@Test
	void commandShowsVersionAndOnlyThePermittedHints() throws Exception {
		this.load();
		Player player = this.server.join("alex", this.world);
		// Only the discover permission is given, so exactly two lines are expected: the version
		// line and the discover hint.
		player.addPermission("betterconcrete.discover");

		this.server.dispatchCommand(player, "betterconcrete");

		assertEquals(2, player.getMessages().size());
		assertTrue(player.getMessages().get(0).endsWith("version 1.2.2, author sample_author"));
		assertTrue(player.getMessages().get(1).endsWith("Use /betterconcrete discover to discover all available recipes."));
	}

	@Test
	void reloadReadsTheConfigAndReplacesTheRecipes() throws Exception {
		this.load();
		Player player = this.server.join("alex", this.world);
		// The config changes on disk after start; the first reload comes from a player without
		// permission, so the recipes keep the shipped experience of 0.1.
		this.writeConfig("exp_amount: 2.0");

		this.server.dispatchCommand(player, "betterconcrete reload");
		assertTrue(player.getMessages().get(0).endsWith("You do not have permission!"));
		assertEquals(0.1F, this.recipes().get(0).getExperience());

		// The stub console holds every permission. Its addRecipe keeps the first recipe for a key,
		// so the 2.0 experience is what shows the old recipes were removed before the new ones
		// went in, and the count staying 15 after a second reload shows nothing piles up.
		this.server.dispatchCommand(this.server.getConsoleSender(), "betterconcrete reload");
		assertEquals(15, this.recipes().size());
		this.recipes().forEach(r -> assertEquals(2.0F, r.getExperience()));
		assertTrue(this.logs.contains("Cauldron mechanic was enabled in config. Used values: cauldron_check_empty = 1, cauldron_change_waterlevel = 1"));
		this.server.dispatchCommand(this.server.getConsoleSender(), "betterconcrete reload");
		assertEquals(15, this.recipes().size());
	}

	@Test
	void discoverNeedsAPlayerWithThePermission() throws Exception {
		// Joining no longer discovers the recipes, so any discovery must come from the command.
		this.load("add_to_recipe_book: false");
		Player player = this.server.join("alex", this.world);
		Player other = this.server.join("bob", this.world);
		player.addPermission("betterconcrete.discover");

		this.server.dispatchCommand(player, "betterconcrete discover");
		this.server.dispatchCommand(other, "betterconcrete discover");

		assertTrue(player.getMessages().get(0).endsWith("You discovered all concrete recipes!"));
		this.assertDiscoveredAll(player);
		assertTrue(other.getMessages().get(0).endsWith("You do not have permission!"));
		// The first recipe stands as a sample for all of them.
		assertFalse(other.hasDiscoveredRecipe(this.recipes().get(0).getKey()));
	}

	@Test
	void joiningPlayerDiscoversTheRecipes() throws Exception {
		this.load();

		this.assertDiscoveredAll(this.server.join("alex", this.world));
	}

	@Test
	void joinDiscoveryWorksWithTheCauldronOff() throws Exception {
		// The cauldron is off, but joining should still discover the recipes, and powder over a
		// level 3 cauldron should stay powder without touching the water.
		this.load("cauldron_direct: false");
		Block block = this.cauldron(3);

		this.assertDiscoveredAll(this.server.join("alex", this.world));
		assertEquals(Material.RED_CONCRETE_POWDER, this.drop(Material.RED_CONCRETE_POWDER, new Location(this.world, 3, 64, 3)).getItemStack().getType());
		assertEquals(3, ((Levelled) block.getBlockData()).getLevel());
	}
}
