// Stand-in for the Bukkit server: worlds, players, plugins, commands, recipes and the tick.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File folder;
	private final List<World> worlds = new ArrayList<>();
	final List<Player> players = new ArrayList<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Command> commands = new LinkedHashMap<>();
	private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final PluginLoader pluginLoader = new PluginLoader();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();

	/**
	 * An empty server whose plugins keep their data in folder/plugins/&lt;plugin name&gt;/.
	 */
	public Server(File folder) {
		this.folder = folder;
		// Each new server replaces the static one, whereas Bukkit.setServer throws
		// UnsupportedOperationException once a server is set.
		Bukkit.server = this;
	}

	public List<World> getWorlds() {
		return new ArrayList<>(this.worlds);
	}

	public World getWorld(String name) {
		return this.worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
	}

	public World addWorld(String name, World.Environment environment) {
		World world = new World(name, environment);
		this.worlds.add(world);
		return world;
	}

	/**
	 * Reads plugin.yml through the loader, creates the main class and enables it.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(this.folder, "plugins/" + name), loader);
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		declared.forEach((label, options) -> this.commands.put(label, new Command(label, plugin, options == null ? null : (String) options.get("usage"))));
		this.plugins.add(plugin);
		plugin.setEnabled(true);
		return plugin;
	}

	/**
	 * PlayerLoginEvent, then the player is in the world, then PlayerJoinEvent.
	 */
	public Player join(String name, World world) {
		Player player = new Player(name, new Location(world, 0, 64, 0));
		this.pluginManager.callEvent(new PlayerLoginEvent(player));
		this.players.add(player);
		this.pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player) {
		this.pluginManager.callEvent(new PlayerQuitEvent(player));
		this.players.remove(player);
	}

	/**
	 * Each tick, worlds with doDaylightCycle on move their time on by 1, then the due tasks run.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			for (World world : this.worlds) {
				if (Boolean.TRUE.equals(world.gameRules.get(GameRule.DO_DAYLIGHT_CYCLE))) {
					world.setTime((world.getTime() + 1) % 24000L);
				}
			}
			this.scheduler.tick();
		}
	}

	/**
	 * Runs a command line (no leading '/') of a command that an enabled plugin declares.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		// An unknown command, or one whose plugin is disabled, returns false silently, where the
		// Bukkit server also sends the sender an unknown-command message.
		String[] words = commandLine.trim().split(" +");
		Command command = this.commands.get(words[0].toLowerCase());
		if (command == null || !command.getPlugin().isEnabled()) {
			return false;
		}
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	public Command getPluginCommand(String name) {
		return this.commands.get(name);
	}

	public ConsoleCommandSender getConsoleSender() {
		return this.console;
	}

	public boolean addRecipe(Recipe recipe) {
		// A recipe with a key already present is dropped and false is returned, where the Bukkit
		// server throws IllegalStateException for a duplicate key.
		return this.recipes.putIfAbsent(recipe.getKey(), recipe) == null;
	}

	/**
	 * Only recipes added through addRecipe are listed, while the Bukkit server also iterates the
	 * game's built-in recipes.
	 */
	public Iterator<Recipe> recipeIterator() {
		return this.recipes.values().iterator();
	}

	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	public ScoreboardManager getScoreboardManager() {
		return this.scoreboardManager;
	}

	public PluginLoader getPluginLoader() {
		return this.pluginLoader;
	}

	public BukkitScheduler getScheduler() {
		return this.scheduler;
	}

	/**
	 * Disables every plugin, as the server does when it stops.
	 */
	public void shutdown() {
		for (JavaPlugin plugin : this.plugins) {
			this.pluginLoader.disablePlugin(plugin);
		}
	}
}
