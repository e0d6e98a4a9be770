/*
 * Sets the plugin up at enable time. It writes the default config and makes sure the main
 * scoreboard has an objective that counts ticks since each player last rested. It then registers
 * two listeners. The first gets the objective, the reset game modes and the stop-reset permission.
 * The second, PhantomSpawnListener, gets the objective name, a tick limit and the game modes where
 * phantoms are blocked. Both game-mode lists are read from boolean config sections by
 * getEnabledGameModes.
 */
package me.evsavia.main;

import bstats.MetricsLite;

import java.util.ArrayList;
import java.util.List;

import listeners.GameModeListener;
import listeners.PhantomSpawnListener;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;

public class PhantomSpawnControl extends JavaPlugin {
	
	/**
	 * Permission to stop the reset of the Scoreboard counter
	 */
	public static final String phantomStopResetPermission = "phantomspawncontrol.stopreset";
	
	//scoreboard tag
	public static final String scoreboardObjName = "PLUGIN_PSC";
	/**
	 * This criterion makes the objective's score the player's ticks since rest, which
	 * PhantomSpawnListener compares with max_ticks.
	 */
	public static final String scoreboardCritName = "minecraft.custom:minecraft.time_since_rest";
	public static final String scoreboardDisplayName = "PLUGIN_PSC";
	
	//Config name
	private static final String maxAllowedTicksConfigName = "max_ticks";
	private static final String resetGameModeSectionConfigName = "gamemode_reset";
	private static final String disableGameModeSectionConfigName = "gamemode_disable";
	
	@Override
	public void onEnable(){
		this.saveDefaultConfig();
		
		new MetricsLite(this);
		
		this.getLogger().info("This plugin was made by example_dev.");
		
		Scoreboard scoreboard = Bukkit.getServer().getScoreboardManager().getMainScoreboard();
		// The objective is registered only when no objective of that name exists, so a later
		// enable reuses the stored objective instead of creating it again.
		if (scoreboard.getObjective(PhantomSpawnControl.scoreboardObjName) == null){
			scoreboard.registerNewObjective(PhantomSpawnControl.scoreboardObjName, PhantomSpawnControl.scoreboardCritName, PhantomSpawnControl.scoreboardDisplayName);
			this.getLogger().info("Added objective " + PhantomSpawnControl.scoreboardObjName + " to scoreboard.");
		}
		
		// Must run after the objective check above, because createGMListener looks the objective
		// up by name and passes it to its listener.
		this.createGMListener(scoreboard);
		this.createPhantomListener(scoreboard);
	}
	
	private void createGMListener(Scoreboard scoreboard){
		
		ConfigurationSection section = this.getConfig().getConfigurationSection(PhantomSpawnControl.resetGameModeSectionConfigName);
		List<GameMode> enabledGameModes = this.getEnabledGameModes(section);
		
		//create listener
		GameModeListener gMListener = new GameModeListener(scoreboard.getObjective(PhantomSpawnControl.scoreboardObjName), enabledGameModes, PhantomSpawnControl.phantomStopResetPermission);
		Bukkit.getServer().getPluginManager().registerEvents(gMListener, this);
		this.getLogger().info("Enabled GameModes (Reset): " + enabledGameModes.toString());
	}
	
	private void createPhantomListener(Scoreboard scoreboard){
		
		ConfigurationSection section = this.getConfig().getConfigurationSection(PhantomSpawnControl.disableGameModeSectionConfigName);
		List<GameMode> disabledGameModes = this.getEnabledGameModes(section);
		
		int maxObjValue = 0;
		
		// A missing or non-integer max_ticks, such as "max_ticks: abc", falls back to 72000 and
		// logs a warning.
		if (this.getConfig().isInt(PhantomSpawnControl.maxAllowedTicksConfigName)){
			maxObjValue = this.getConfig().getInt(PhantomSpawnControl.maxAllowedTicksConfigName);
		}
		else{
			maxObjValue = 72000;
			this.getLogger().warning(PhantomSpawnControl.maxAllowedTicksConfigName + " has to be an integer! Used value " + maxObjValue + " instead.");
		}
		
		Bukkit.getServer().getPluginManager().registerEvents(new PhantomSpawnListener(PhantomSpawnControl.scoreboardObjName, maxObjValue, disabledGameModes), this);
		this.getLogger().info("Disabled GameModes: " + disabledGameModes.toString());
	}
	
	/**
	 * Get a list of all enabled GameModes in the given config
	 * @param section a ConfigurationSection loaded from the plugin config
	 * @return List<GameMode> the enabled GameModes
	 */
	private List<GameMode> getEnabledGameModes(ConfigurationSection section){
		List<GameMode> returnList = new ArrayList<>();
		
		// Each constant is matched by its lowercase name, so SURVIVAL reads "survival: true".
		// Absent or non-boolean keys are skipped, and a section with no matches gives an empty
		// list.
		for (GameMode gM : GameMode.values()){
			//lowercase as the config keys are lowercase
			String name = gM.name().toLowerCase();
			
			if (section.contains(name) && section.isBoolean(name)){
				if (section.getBoolean(name)){
					returnList.add(gM);
				}
			}
		}
		
		// The list follows GameMode.values() order, not the order of keys in the config.
		return returnList;
	}
}
