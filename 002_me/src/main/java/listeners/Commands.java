package listeners;

import data.DataHandler;

import exceptions.CorruptDataException;
import exceptions.PermissionException;

import java.io.File;
import java.io.IOException;

import me.evsavia.main.TimeControl;
import me.evsavia.main.TimeWorld;
import me.evsavia.main.WorldContainer;

import org.bukkit.ChatColor;
import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Commands class clarifies how {@link TimeControl} reacts to an executed command issued by a user.
 * <p>
 * Commands is capable of changing {@link DataHandler} and executing certain actions in {@link TimeControl}.
 */
public class Commands implements CommandExecutor {
	
	/**
	 * RESET comes first so that colours from earlier text do not carry into the tag.
	 */
	private static final String prefixStandard = ChatColor.RESET + "" + ChatColor.BOLD + ChatColor.AQUA + "[TimeControl] " + ChatColor.RESET;
	private static final String prefixErrorColor = ChatColor.RESET + "" + ChatColor.RED;
	/**
	 * The tag is aqua, then RESET plus RED so the text after the tag is red.
	 */
	private static final String prefixError = ChatColor.RESET + prefixStandard + prefixErrorColor;
	private static final String prefixCmdHelp = prefixStandard + ChatColor.BOLD + "" + ChatColor.GOLD;
	private static final String noPermission = prefixError + "You do not have permission!";
	private static final String corruptData = prefixError + "CorruptDataException occured. Please try again.";
	private String cmdLabel = TimeControl.cmdLabel;
	/**
	 * A shared container, the same instance that WorldChangeListener obtains through instance().
	 */
	private static final WorldContainer worlds = WorldContainer.instance();
	
	private TimeControl plugin;
	
	public Commands(TimeControl plugin) {
		this.plugin = plugin;
	}
	
	private TimeControl getPlugin() {
		return this.plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		this.cmdLabel = label;
		
		if (label.equalsIgnoreCase(this.cmdLabel)) {
			
			// With no arguments only version info is printed, and no permission is needed.
			if (args.length == 0) {
				sender.sendMessage(prefixStandard + "version " + TimeControl.version + ", author plugin_dev");
				sender.sendMessage(prefixStandard + "Use /timecontrol help for all available commands.");
				return true;
			}
			
			else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("help")) {
					sender.sendMessage(prefixStandard + "List of all available commands:");
					if (sender.hasPermission(TimeControl.reloadPermissionName))
						sender.sendMessage(prefixCmdHelp + "/timecontrol reload:" + ChatColor.RESET + " Reloads the plugin.");
					if (sender.hasPermission(TimeControl.EditWorldPermissionName)) {
						sender.sendMessage(prefixCmdHelp + "/timecontrol toggleworldvalues [world]:" + ChatColor.RESET + " Applies/Removes all specific options for this world.");
						sender.sendMessage(prefixCmdHelp + "/timecontrol set <option> <value> [world]:" + ChatColor.RESET + " Sets the specific option");
					}
					if (sender.hasPermission(TimeControl.debugPermissionName)) 
						sender.sendMessage(prefixCmdHelp + "/timecontrol debug:" + ChatColor.RESET + " Shows some debug messages.");
					// Uninstall is listed only for the console, matching the check in the
					// uninstall branch.
					if(sender instanceof ConsoleCommandSender) {
						sender.sendMessage(prefixCmdHelp + "/timecontrol uninstall:" + ChatColor.RESET + " Re-enables all gamerules and disables the plugin.");
					}
				}
				
				else if (args[0].equalsIgnoreCase("reload")) {
					if (sender.hasPermission(TimeControl.reloadPermissionName)) {
						this.plugin.onReload();
						sender.sendMessage(prefixStandard + "Plugin reloaded!");
					}
					else
						sender.sendMessage(noPermission);
				}
				
				else if (args[0].equalsIgnoreCase("set")) {
					this.onWrongSetCommand(sender);
				}
				
				else if (args[0].equalsIgnoreCase("toggleworldvalues")) {
					// Without a world argument the player's current world is used, and the console
					// has none. Edit permission is enforced by DataHandler, which receives the
					// sender and throws PermissionException.
					if (!(sender instanceof Player)) 
						sender.sendMessage("[TimeControl] Command has to include a world if executed by console!");
					else {
						Player p = (Player) sender;
						this.onToggleWorldValues(sender, p.getWorld());
					}
				}

				else if (args[0].equalsIgnoreCase("debug")) {
					if (sender.hasPermission(TimeControl.debugPermissionName)) {
						sender.sendMessage(prefixStandard + ChatColor.DARK_PURPLE + "Debug messages:");
						sender.sendMessage(prefixCmdHelp + "Plugin data (config):");
						sender.sendMessage("standard-day-length = " + TimeControl.standardDayLength);
						sender.sendMessage("check-delay = " + TimeControl.speed);
						sender.sendMessage("deactivate-empty-worlds = " + TimeControl.emptyWorldOption);
						sender.sendMessage("day-starts-at = " + this.plugin.getDayStart());
						sender.sendMessage("day-time = " + this.plugin.getDayTime());
						sender.sendMessage("night-time = " + this.plugin.getNightTime());
						sender.sendMessage("allow-sleep = " + this.plugin.getAllowSleepOption());
						sender.sendMessage("");
						sender.sendMessage("");
						sender.sendMessage(prefixCmdHelp + "Current overall world data:");
						sender.sendMessage(worlds.configWorldsToString());
						sender.sendMessage(worlds.enabledWorldsToString());
						sender.sendMessage("");
						sender.sendMessage("");
						sender.sendMessage(prefixCmdHelp + "Current data for each world:");
						sender.sendMessage(ChatColor.DARK_GRAY + "Prefixes: " + ChatColor.RESET + TimeWorld.getPrefixes());
						sender.sendMessage("");
						// One line is printed per world in the map, and worlds absent from the map
						// are not shown.
						for (World world : worlds.getWorldMap().keySet()) {
							sender.sendMessage(ChatColor.YELLOW + world.getName() + ": " + ChatColor.RESET + worlds.getWorldMap().get(world).toString());
						}
						return true;
					}
					else
						sender.sendMessage(noPermission);
				}
				
				else if (args[0].equalsIgnoreCase("uninstall")) {
					if(sender instanceof ConsoleCommandSender) {
						this.onUninstallCommand((ConsoleCommandSender) sender);
					}
					else 
						sender.sendMessage(noPermission);	
				}
				
				else {
					sender.sendMessage(prefixError + "No such sub command. Use /timecontrol help");
				}
				// Every single-argument case returns true, including unknown sub commands, so
				// Bukkit does not also print the usage text.
				return true;
			}
			
			else if (args.length >= 2) {
				
				if (args[0].equalsIgnoreCase("set")) {
					// Argument counts: 2 or more than 4 show usage, 3 uses the sender's world, and
					// 4 names the world, e.g. "set daytime 12000 world".
					if (args.length == 2 || args.length > 4)
						this.onWrongSetCommand(sender);
					else {
						if (args.length < 4) {
							if (!(sender instanceof Player)) 
								sender.sendMessage("[TimeControl] Command has to include a world if executed by console!");
							else {
								Player p = (Player) sender;
								this.onSetCommand(sender, p.getWorld(), args[1], args[2]);
							}
						}
						
						else if (args.length == 4) {
							World world = this.plugin.getServer().getWorld(args[3]);
							if (world == null)
								sender.sendMessage(prefixError + "World " + ChatColor.ITALIC + args[3] + prefixErrorColor + "does not exist!");
							else
								this.onSetCommand(sender, world, args[1], args[2]);
						}
					}
				}
				
				// This is a plain if rather than else-if, but args[0] cannot match both branches.
				// Arguments after the world name are ignored.
				if (args[0].equalsIgnoreCase("toggleworldvalues")) {
					World world = this.plugin.getServer().getWorld(args[1]);
					if (world == null)
						sender.sendMessage(prefixError + "World " + ChatColor.ITALIC + args[1] + prefixErrorColor + "does not exist!");
					else
						this.onToggleWorldValues(sender, world);
				}
				
				return true;
			}
		}
		// Returning false makes Bukkit print the command's usage from the plugin description.
		return false;
	}
	
	/** Executed by the TOGGLEWORLDVALUES cmd.<br>
	 * Toggles the useValues option to true or false, depending on the former value.
	 * In addition, refreshes the trigger for changing value to true or false.
	 * @param sender as CommandSender
	 * @param world to be managed by Command
	 */
	private void onToggleWorldValues(CommandSender sender, World world) {
		// The file is read from disk on every call, so the edit applies to the current file
		// contents and is written back by onFileSave.
		File file = new File(this.getPlugin().getDataFolder(), DataHandler.worldFileName);
		YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(file);
		try {
			// True means the option is now on, and only then is the world's section checked before
			// saving.
			if (DataHandler.toggleUseValueOption(ymlFile, world.getName(), sender)) {
				DataHandler.checkSection(this.getPlugin(), file, ymlFile, world.getName());
				this.onFileSave(sender, file, ymlFile);
				worlds.updateMapForWorld(this.plugin, world);
				sender.sendMessage(prefixStandard + "world values were changed to true");
			}
			else {
				this.onFileSave(sender, file, ymlFile);
				worlds.updateMapForWorld(this.plugin, world);
				sender.sendMessage(prefixStandard + "world values were changed to false");
			}
		} catch (PermissionException e) {
			sender.sendMessage(noPermission);
		} catch (CorruptDataException e) {
			// The toggle is not applied, and the world's section is rebuilt and saved instead.
			this.onCorruptData(sender, world, file, ymlFile);
		}
	}
	
	/** Executed by the SET command.<br>
	 * If command was not successfully executed, sends help to the specific user.
	 * @param sender for permission requirements
	 */
	private void onWrongSetCommand(CommandSender sender) {
		if (sender.hasPermission(TimeControl.EditWorldPermissionName)) {
			sender.sendMessage(prefixError + "Usage: /timecontrol set <option> <value> [world]");
			sender.sendMessage(prefixStandard + "Available options: daystart, daytime, nighttime, allowsleep");
		} else {
			sender.sendMessage(noPermission);
		}
	}
	
	/** Executed by internal processes.<br>
	 * If the stored data is not suitable for the data handler, this method recreates the world's section in the file.
	 * @param sender for feedback
	 * @param world whose section is recreated
	 * @param file to be overwritten
	 * @param ymlFile to be overwritten
	 */
	private void onCorruptData(CommandSender sender, World world, File file, YamlConfiguration ymlFile) {
		// This runs after a CorruptDataException. The requested change is dropped, and the sender
		// is asked to try again.
		DataHandler.createSection(this.plugin, file, ymlFile, world.getName());
		this.onFileSave(sender, file, ymlFile);
		sender.sendMessage(corruptData);
	}
	
	/** Saves the file and notifies the sender if exceptions were thrown.
	 * @param sender for feedback
	 * @param file to be saved
	 * @param ymlFile to be saved
	 */
	private void onFileSave(CommandSender sender, File file, YamlConfiguration ymlFile) {
		try {
			// An IOException is reported and logged but not rethrown, so callers still send their
			// success message and refresh the world map.
			ymlFile.save(file);
		} catch (IOException e1) {
			sender.sendMessage(prefixError + "Fatal error occured while saving file! Please contact server administration!");
			e1.printStackTrace();
		}
	}
	
	/**
	 * Executed by the SET command.<br>
	 * Basic command to set a worlds value to the given variable.<br>
	 * The syntax for setting a world is: (ex.) /timecontrol set allowsleep false
	 * @param sender for permission requirements
	 * @param world to be edited by the SET command
	 * @param option which has to be set by the SET command
	 * @param value to be set as the option's value by the SET command
	 */
	private void onSetCommand(CommandSender sender, World world, String option, String value) {
		File file = new File(this.plugin.getDataFolder(), DataHandler.worldFileName);
		YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(file);
		try {
			// This is set when the value already matched, and it skips the map refresh. An unknown
			// option leaves it false, so the map is still refreshed.
			boolean noChange = false;
			if (option.equalsIgnoreCase("daystart")) {
				// Long.valueOf throws NumberFormatException, an IllegalArgumentException, for
				// input such as "abc" or "12.5". It is caught below.
				if (DataHandler.setDayStart(ymlFile, world.getName(), sender, Long.valueOf(value))) {
					this.onFileSave(sender, file, ymlFile);
					sender.sendMessage(prefixStandard + "value succesfully changed!");
				}
				else {
					sender.sendMessage(prefixError + "value already set!");
					noChange = true;
				}
			}
			else if (option.equalsIgnoreCase("daytime")) {
				if (DataHandler.setDayTime(ymlFile, world.getName(), sender, Long.valueOf(value))) {
					this.onFileSave(sender, file, ymlFile);
					sender.sendMessage(prefixStandard + "value succesfully changed!");
				} else {
					sender.sendMessage(prefixError + "value already set!");
					noChange = true;
				}
			}
			else if (option.equalsIgnoreCase("nighttime")) {
				if (DataHandler.setNightTime(ymlFile, world.getName(), sender, Long.valueOf(value))) {
					this.onFileSave(sender, file, ymlFile);
					sender.sendMessage(prefixStandard + "value succesfully changed!");
				} else {
					sender.sendMessage(prefixError + "value already set!");
					noChange = true;
				}
			}
			else if (option.equalsIgnoreCase("allowsleep")) {
				// Boolean.valueOf never throws: only "true", in any case, gives true, while "yes"
				// or "1" give false.
				if (DataHandler.setAllowSleepOption(ymlFile, world.getName(), sender, Boolean.valueOf(value))) {
					this.onFileSave(sender, file, ymlFile);
					sender.sendMessage(prefixStandard + "value succesfully changed!");
				} else {
					sender.sendMessage(prefixError + "value already set!");
					noChange = true;
				}
			}
			else {
				this.onWrongSetCommand(sender);
			}
			
			if (!noChange) {
				worlds.updateMapForWorld(this.plugin, world);
			}
		} catch (IllegalArgumentException e) {
			sender.sendMessage(prefixError + "Invalid value for " + option);
		} catch (PermissionException e) {
			sender.sendMessage(noPermission);
		} catch (CorruptDataException e) {
			this.onCorruptData(sender, world, file, ymlFile);
		}
	}
	
	/** Executed by the UNINSTALL command.<br>
	 * Enables gamerules for each world and disables the plugin.
	 */
	private void onUninstallCommand(ConsoleCommandSender console) {
		this.plugin.getLogger().info("Uninstall-Command was executed. Re-enabling all gamerules...");
		// Only worlds with the daylight cycle off are changed and logged, and the others are left
		// as they are.
		for(World world : this.plugin.getServer().getWorlds()) {
			if(!world.getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE)) {
				world.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, true);
				this.plugin.getLogger().info("Re-enabled GameRule 'doDayLightCycle' for world " + world.getName());
			}
		}
		
		this.plugin.getLogger().info("Please delete the jar file before reloading/restarting the server.");
		this.plugin.getLogger().info("If you were unhappy with the plugin cause of bad performance or something like that, please consider leaving a review/suggestions to help me improve.");
		// Disables the plugin through the plugin loader, which stops its timer and listeners.
		this.plugin.getPluginLoader().disablePlugin(this.plugin);
	}
}
