package me.evsavia.main;

import data.DataHandler;

import exceptions.LogicException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * this class is singleton, managing the world data for this plugin
 * 
 */
public class WorldContainer {

	/**
	 * the one and only instance
	 */
	private static WorldContainer worldContainer = null;

	/**
	 * the worlds that are affected by this plugin as specified in the config
	 */
	private ArrayList<World> configWorlds;
	/**
	 * the collection of worlds which could be affected by this plugin
	 */
	private ArrayList<World> EnabledWorlds = new ArrayList<World>();
	/**
	 * a map of the time worlds specific to certain worlds
	 */
	private Map<World, TimeWorld> worldMap;

	/**
	 * the one and only constructor, initializing the collections of worlds, ...
	 */
	private WorldContainer() {
		configWorlds = new ArrayList<World>();
		worldMap = new HashMap<World, TimeWorld>();
	}

	/**
	 * returns the one and only instance, preserving singleton structure
	 * 
	 * @return WorldContainer - <code>the instance</code>
	 */
	public static WorldContainer instance() {
		// The instance is created lazily and shared by TimeControl and TimeControlTask, so both
		// work on the same lists and map.
		if (worldContainer == null) {
			worldContainer = new WorldContainer();
		}
		return worldContainer;
	}

	/**
	 * trivial getter-method
	 * 
	 * @return the property <code>EnabledWorlds</code>
	 */
	public ArrayList<World> getEnabledWorlds() {
		return EnabledWorlds;
	}

	/**
	 * trivial getter-method
	 * 
	 * @return the property <code>configWorlds</code>
	 */
	public ArrayList<World> getConfigWorlds() {
		return configWorlds;
	}

	/**
	 * trivial getter-method
	 * 
	 * @return the property <code>worldMap</code>
	 */
	public Map<World, TimeWorld> getWorldMap() {
		return worldMap;
	}

	/**
	 * trivial setter-method
	 * 
	 * @param worlds -
	 */
	public void setEnabledWorlds(ArrayList<World> worlds) {
		this.EnabledWorlds = worlds;
	}

	/**
	 * trivial setter-method
	 * 
	 * @param newMap -
	 */
	private void setWorldMap(Map<World, TimeWorld> newMap) {
		this.worldMap = newMap;
	}

	/**
	 * the method, returning a string which represents the affected worlds in
	 * this plugin, specifically the worlds that are listed in this plugin's
	 * config
	 * 
	 * @return String - <code>the string representation</code>
	 */
	public String configWorldsToString() {
		// Names are joined with a comma after every entry except the last, e.g. "Affected worlds:
		// world, world_nether". An empty list yields only the prefix.
		String message = "Affected worlds: ";
		int i = 0;
		for (World world : getConfigWorlds()) {
			message += world.getName();
			i++;
			if (i < getConfigWorlds().size()) {
				message += ", ";
			}
		}
		return message;
	}

	/**
	 * the method, returning a string which represents the enabled affected
	 * worlds
	 * 
	 * @return String - <code>the string representation</code>
	 */
	public String enabledWorldsToString() {
		String message = "Active worlds: ";
		int i = 0;
		for (World world : getEnabledWorlds()) {
			message += world.getName();
			i++;
			if (i < getEnabledWorlds().size()) {
				message += ", ";
			}
		}
		return message;
	}

	/**
	 * this method updates all data about the worlds by the config file
	 * 
	 * @param plugin
	 *            -
	 *            <code>the plugin to be processed, if the worlds should be added</code>
	 * 
	 * @throws LogicException
	 *             - <code> if no world is affected by the plugin</code>
	 */
	public void update(TimeControl plugin) throws LogicException {
		// Order matters. updateByPlayers filters configWorlds, so the config is read first. The
		// map is then built from configWorlds after the data file check.
		try {
			// get the worlds affected by the plugin
			updateByConfig(plugin);
			// update which of these worlds are enabled to be affected by the
			// plugin
			updateByPlayers(plugin);
			// check the data file
			DataHandler.checkFile(plugin);
			// update the map holding the data of the worlds
			updateMap(plugin);
		} catch (LogicException e) {
			// rethrow to be caught by plugin on enable
			throw new LogicException(e.getInputMessage());
		}
	}

	/**
	 * this method updates the affected worlds by the config file
	 *
	 * @param plugin
	 *            -<code> the plugin to be processed, if the worlds should be added</code>
	 * 
	 * @throws LogicException
	 *             - <code> if no world is affected by the plugin</code>
	 */
	public void updateByConfig(JavaPlugin plugin) throws LogicException {
		// Cleared and refilled on every update, so worlds that are now excluded or gone drop out
		// on reload.
		this.configWorlds.clear();

		ConfigurationSection worldEnvSection = plugin.getConfig().getConfigurationSection(TimeControl.worldEnvironmentConfigName);
		List<String> configWorldNames = plugin.getConfig().getStringList(TimeControl.worldExceptionsConfigName);

		// check worlds if they apply to this plugins configuration
		for (World world : Bukkit.getServer().getWorlds()) {
			// A world is skipped when its environment name in lower case (normal, nether, the_end)
			// is true under world-environments, or when its name is listed in world-exceptions.
			if (worldEnvSection.getBoolean(world.getEnvironment().toString().toLowerCase()) || configWorldNames.contains(world.getName())) {
				continue;
			}

			// this plugin will change the daylight cycle by itself.
			if (world.getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE)) {

				// set gameruleDoDaylightCycle to false for all these worlds, if
				// possible
				if (world.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, false)) {
					plugin.getLogger().info("Gamerule \'doDayLightCycle\' set to false for world " + world.getName());

					configWorlds.add(world);
				} else {
					// The plugin advances time itself. A world whose vanilla cycle cannot be
					// turned off is left out, so that two mechanisms never move its time.
					plugin.getLogger().warning("Could not set gamerule \'doDayLightCycle\' for world " + world.getName() + ", excluded world. You may want to change it manually if the error keeps coming up");
					continue;
				}
			} else {
				// Worlds whose daylight cycle is already off are taken as they are, without
				// touching the rule.
				configWorlds.add(world);
			}
		}

		if (this.configWorlds.isEmpty()) {
			// An empty result aborts update, and onRealEnable then disables the plugin.
			throw new LogicException("no world is affected.");
		}
	}

	/**
	 * update which of these worlds are enabled to be affected by the plugin
	 * 
	 * @param plugin
	 *            -
	 *            <code> the plugin to be processed, if the worlds should be added</code>
	 */
	public void updateByPlayers(JavaPlugin plugin) {
		// reset the enabled worlds
		this.EnabledWorlds.clear();
		// enable the affected worlds that have players
		for (World world : this.configWorlds) {
			// Only config worlds with at least one player are enabled. An empty world stays out
			// until a login adds it.
			if (!world.getPlayers().isEmpty()) {
				this.EnabledWorlds.add(world);
			}
		}
	}

	/**
	 * update the collections of enabled and affected worlds if a player logs in
	 * 
	 * @param world
	 *            - <code>the world that is affected</code>
	 */
	public void updateOnLoginForWorld(World world) {
		// The contains check keeps each world in the list once.
		if (!getEnabledWorlds().contains(world)) {
			getEnabledWorlds().add(world);
		}
	}

	/**
	 * update the collections of enabled and affected worlds if a player logs
	 * out
	 * 
	 * @param world
	 *            - <code>the world that is affected</code>
	 * @param p
	 *            - <code>the player that logs out</code>
	 */
	public void updateOnLogoutForWorld(World world, Player p) {
		if (!getEnabledWorlds().contains(world)) {
			// already occured
			return;
		}

		List<Player> playersCopy = world.getPlayers();
		// The leaving player is not counted, so the world is disabled when that player was its
		// last one. Removing a player who is not in the list changes nothing.
		playersCopy.remove(p);
		if (playersCopy.isEmpty()) {
			getEnabledWorlds().remove(world);
		}
	}

	/**
	 * update the map holding the data of the worlds by the collection of
	 * affected worlds
	 * 
	 * @param plugin
	 *            - <code> the plugin to be processed, if the worlds should be added</code>
	 */
	public void updateMap(TimeControl plugin) {
		// The whole map is replaced and is keyed only by the current config worlds.
		setWorldMap(DataHandler.getMapData(plugin, getConfigWorlds()));
	}

	/**
	 * request the map data for a single world
	 * 
	 * @param plugin
	 *            -
	 *            <code> the plugin to be processed, if the worlds should be added</code>
	 * @param world
	 *            - <code>the world to get the data for</code>
	 */
	public void updateMapForWorld(TimeControl plugin, World world) {
		// Only a world that the map already holds is renewed; a world the plugin does not affect
		// keeps the server's cycle.
		getWorldMap().replace(world, DataHandler.getMapData(plugin, world));
	}
}
