package data;

import exceptions.CorruptDataException;
import exceptions.LogicException;
import exceptions.PermissionException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.evsavia.main.TimeControl;
import me.evsavia.main.TimeWorld;
import me.evsavia.main.WorldContainer;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * DataHandler reads the values of {@link TimeControl} from config.yml and keeps the values of each world in worldConfiguration.yml.
 * <p>
 * A world's section there is named after the world and holds use-specific-values, day-starts-at, day-time, night-time and allow-sleep.
 */
public class DataHandler {
	
	/**
	 * The file in the plugin's data folder that holds a section for each world, the one Commands opens.
	 */
	public static final String worldFileName = "worldConfiguration.yml";
	/**
	 * The last tick of a day, the highest value of day-starts-at and standard-day-length.
	 */
	private static final long lastTick = 23999L;
	
	/**
	 * @return the value of standard-day-length, from 1 to 23999
	 * @throws LogicException if the value has the wrong type or is out of range
	 */
	public static long checkStandardDayLength(TimeControl plugin, String key, long standard) throws LogicException {
		return checkNumber(plugin, key, standard, 1L, lastTick);
	}
	
	/**
	 * @return the value of check-delay, at least 1
	 * @throws LogicException if the value has the wrong type or is out of range
	 */
	public static int checkDelay(TimeControl plugin, String key, int standard) throws LogicException {
		return (int) checkNumber(plugin, key, standard, 1L, Integer.MAX_VALUE);
	}
	
	/**
	 * @return the value of day-starts-at, from 0 to 23999
	 * @throws LogicException if the value has the wrong type or is out of range
	 */
	public static long checkDayStart(TimeControl plugin, String key, long standard) throws LogicException {
		return checkNumber(plugin, key, standard, 0L, lastTick);
	}
	
	/**
	 * @return the value of day-time or night-time, at least 1
	 * @throws LogicException if the value has the wrong type or is out of range
	 */
	public static long checkTime(TimeControl plugin, String key, long standard) throws LogicException {
		return checkNumber(plugin, key, standard, 1L, Long.MAX_VALUE);
	}
	
	/**
	 * @return the value of deactivate-empty-worlds
	 * @throws LogicException if the value is no boolean
	 */
	public static boolean checkEmptyWorldOption(TimeControl plugin, String key, boolean standard) throws LogicException {
		return checkOption(plugin, key, standard);
	}
	
	/**
	 * @return the value of allow-sleep
	 * @throws LogicException if the value is no boolean
	 */
	public static boolean checkAllowSleepOption(TimeControl plugin, String key, boolean standard) throws LogicException {
		return checkOption(plugin, key, standard);
	}
	
	/**
	 * A missing key gives the standard value, with a warning.
	 * @return true if the config holds no such key
	 */
	private static boolean isMissing(TimeControl plugin, String key, Object standard) {
		if (plugin.getConfig().contains(key))
			return false;
		plugin.getLogger().warning(key + " was not found in the config. Used standard value " + standard + " instead.");
		return true;
	}
	
	private static long checkNumber(TimeControl plugin, String key, long standard, long min, long max) throws LogicException {
		FileConfiguration config = plugin.getConfig();
		if (isMissing(plugin, key, standard))
			return standard;
		if (!isInRange(config, key, min, max))
			throw new LogicException(key + " has to be a whole number from " + min + " to " + max + ".");
		return config.getLong(key);
	}
	
	private static boolean checkOption(TimeControl plugin, String key, boolean standard) throws LogicException {
		if (isMissing(plugin, key, standard))
			return standard;
		if (!plugin.getConfig().isBoolean(key))
			throw new LogicException(key + " has to be true or false.");
		return plugin.getConfig().getBoolean(key);
	}
	
	private static boolean isInRange(ConfigurationSection section, String key, long min, long max) {
		return (section.isInt(key) || section.isLong(key)) && section.getLong(key) >= min && section.getLong(key) <= max;
	}
	
	/** Checks that worldConfiguration.yml holds a valid section for each affected world, writes a missing or corrupt one anew and saves the file.
	 * @param plugin whose data folder holds the file
	 * @throws LogicException if the file cannot be written
	 */
	public static void checkFile(TimeControl plugin) throws LogicException {
		File file = new File(plugin.getDataFolder(), worldFileName);
		YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(file);
		for (World world : WorldContainer.instance().getConfigWorlds()) {
			try {
				checkSection(plugin, file, ymlFile, world.getName());
			} catch (CorruptDataException e) {
				plugin.getLogger().info(e.getMessage() + " Wrote it anew.");
				createSection(plugin, file, ymlFile, world.getName());
			}
		}
		try {
			ymlFile.save(file);
		} catch (IOException e) {
			throw new LogicException("could not save " + worldFileName + ": " + e.getMessage());
		}
	}
	
	/** Writes the world's section from the plugin's current values, with use-specific-values false.
	 * @param plugin whose values are written
	 * @param file that holds ymlFile
	 * @param ymlFile to write the section in
	 * @param world whose section is written
	 */
	public static void createSection(TimeControl plugin, File file, YamlConfiguration ymlFile, String world) {
		ConfigurationSection section = ymlFile.createSection(world);
		section.set(TimeControl.useValuesOptionFileName, false);
		section.set(TimeControl.dayStartConfigName, plugin.getDayStart());
		section.set(TimeControl.dayTimeConfigName, plugin.getDayTime());
		section.set(TimeControl.nightTimeConfigName, plugin.getNightTime());
		section.set(TimeControl.allowSleepOptionConfigName, plugin.getAllowSleepOption());
	}
	
	/** Checks the world's section.
	 * @throws CorruptDataException if the section is missing or a value has the wrong type or is out of range
	 */
	public static void checkSection(TimeControl plugin, File file, YamlConfiguration ymlFile, String world) throws CorruptDataException {
		getSection(ymlFile, world);
	}
	
	private static ConfigurationSection getSection(YamlConfiguration ymlFile, String world) throws CorruptDataException {
		ConfigurationSection section = ymlFile.getConfigurationSection(world);
		if (section == null)
			throw new CorruptDataException("The section of world " + world + " is missing in " + worldFileName + ".");
		if (!section.isBoolean(TimeControl.useValuesOptionFileName) || !isInRange(section, TimeControl.dayStartConfigName, 0L, lastTick)
				|| !isInRange(section, TimeControl.dayTimeConfigName, 1L, Long.MAX_VALUE) || !isInRange(section, TimeControl.nightTimeConfigName, 1L, Long.MAX_VALUE)
				|| !section.isBoolean(TimeControl.allowSleepOptionConfigName))
			throw new CorruptDataException("The section of world " + world + " in " + worldFileName + " is corrupt.");
		return section;
	}
	
	/**
	 * @return the world's valid section
	 * @throws PermissionException unless the sender holds timecontrol.edit and the option's own permission
	 * @throws CorruptDataException if the section is missing or corrupt
	 */
	private static ConfigurationSection getEditableSection(YamlConfiguration ymlFile, String world, CommandSender sender, String permission) throws PermissionException, CorruptDataException {
		if (!sender.hasPermission(TimeControl.EditWorldPermissionName) || !sender.hasPermission(permission))
			throw new PermissionException();
		return getSection(ymlFile, world);
	}
	
	/**
	 * @return false if the section already holds the value, else true once it is stored
	 * @throws IllegalArgumentException if the value is out of range
	 */
	private static boolean setValue(ConfigurationSection section, String key, Object value, boolean valid) {
		if (!valid)
			throw new IllegalArgumentException(value + " is no valid value for " + key);
		if (String.valueOf(section.get(key)).equals(String.valueOf(value)))
			return false;
		section.set(key, value);
		return true;
	}
	
	/** Flips use-specific-values of the world.
	 * @return the new value
	 */
	public static boolean toggleUseValueOption(YamlConfiguration ymlFile, String world, CommandSender sender) throws PermissionException, CorruptDataException {
		ConfigurationSection section = getEditableSection(ymlFile, world, sender, TimeControl.useValuesOptionPermissionName);
		boolean value = !section.getBoolean(TimeControl.useValuesOptionFileName);
		section.set(TimeControl.useValuesOptionFileName, value);
		return value;
	}
	
	public static boolean setDayStart(YamlConfiguration ymlFile, String world, CommandSender sender, long value) throws PermissionException, CorruptDataException {
		ConfigurationSection section = getEditableSection(ymlFile, world, sender, TimeControl.dayStartPermissionName);
		return setValue(section, TimeControl.dayStartConfigName, value, value >= 0L && value <= lastTick);
	}
	
	public static boolean setDayTime(YamlConfiguration ymlFile, String world, CommandSender sender, long value) throws PermissionException, CorruptDataException {
		ConfigurationSection section = getEditableSection(ymlFile, world, sender, TimeControl.dayTimePermissionName);
		return setValue(section, TimeControl.dayTimeConfigName, value, value >= 1L);
	}
	
	public static boolean setNightTime(YamlConfiguration ymlFile, String world, CommandSender sender, long value) throws PermissionException, CorruptDataException {
		ConfigurationSection section = getEditableSection(ymlFile, world, sender, TimeControl.nightTimePermissionName);
		return setValue(section, TimeControl.nightTimeConfigName, value, value >= 1L);
	}
	
	public static boolean setAllowSleepOption(YamlConfiguration ymlFile, String world, CommandSender sender, boolean value) throws PermissionException, CorruptDataException {
		ConfigurationSection section = getEditableSection(ymlFile, world, sender, TimeControl.allowSleepOptionPermissionName);
		return setValue(section, TimeControl.allowSleepOptionConfigName, value, true);
	}
	
	/**
	 * @return a TimeWorld for each of the worlds
	 */
	public static Map<World, TimeWorld> getMapData(TimeControl plugin, List<World> worlds) {
		YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), worldFileName));
		Map<World, TimeWorld> map = new HashMap<World, TimeWorld>();
		for (World world : worlds)
			map.put(world, getMapData(plugin, ymlFile, world));
		return map;
	}
	
	/**
	 * @return the world's TimeWorld, from its section when use-specific-values is true there, else from the plugin's values
	 */
	public static TimeWorld getMapData(TimeControl plugin, World world) {
		return getMapData(plugin, YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), worldFileName)), world);
	}
	
	private static TimeWorld getMapData(TimeControl plugin, YamlConfiguration ymlFile, World world) {
		ConfigurationSection section = ymlFile.getConfigurationSection(world.getName());
		if (section != null && section.getBoolean(TimeControl.useValuesOptionFileName))
			return new TimeWorld(section.getLong(TimeControl.dayStartConfigName), section.getLong(TimeControl.dayTimeConfigName),
					section.getLong(TimeControl.nightTimeConfigName), section.getBoolean(TimeControl.allowSleepOptionConfigName));
		return new TimeWorld(plugin.getDayStart(), plugin.getDayTime(), plugin.getNightTime(), plugin.getAllowSleepOption());
	}
}
