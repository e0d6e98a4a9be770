/*
 * Lets dyed concrete be smelted back into concrete powder, and lets concrete powder dropped into a
 * water cauldron turn into concrete. onEnable reads the config and registers one furnace recipe
 * per colour from ConcreteContainer. It records each recipe key in keyContainer, and the discover
 * command and the join handler give these keys to players. onDrop swaps a dropped powder stack for
 * concrete 20 ticks later when it lies in a cauldron with enough water, using the two cauldron
 * values checked in onEnable. Reload removes the recorded recipes first and runs onEnable again
 * only when all of them were found.
 */
package me.evsavia.main;

import bstats.MetricsLite;

import java.util.ArrayList;
import java.util.Iterator;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.data.Levelled;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.CauldronLevelChangeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class BetterConcrete extends JavaPlugin implements Listener{
	
	
	/**
	 * Shown to anyone running the command without arguments.
	 */
	public static final String version = "1.2.2";
	public static final String FurnaceEnableConfigName = "enable_furnace_recipe";
	public static final String FurnaceExpConfigName = "exp_amount";
	public static final String FurnaceSpeedConfigName = "cooking_time";
	public static final String FurnacePlayerRecipeBookConfigName = "add_to_recipe_book";
	public static final String CauldronDirectConfigName = "cauldron_direct";
	public static final String CauldronCheckEmptyConfigName = "cauldron_check_empty";
	public static final String CauldronChangeWaterConfigName = "cauldron_change_waterlevel";
	public static final String CauldronThrowEventConfigName = "cauldron_throw_event";
	public static final String MsgNoPermConfigName = "msg_no_permission";
	public static final String MsgDiscoverConfigName = "msg_discover_recipe";
	public static final String PermissionReloadName = "betterconcrete.reload";
	public static final String PermissionDiscoverName = "betterconcrete.discover";
	/**
	 * Shared singleton whose colour prefixes build the material names for the furnace recipes.
	 */
	private static final ConcreteContainer container = ConcreteContainer.instance();
	/**
	 * Static, so it keeps its keys across reloads; onReloadCommand must empty it before onEnable
	 * adds the keys again, otherwise each key would be listed twice.
	 */
	private static ArrayList<NamespacedKey> keyContainer = new ArrayList<NamespacedKey>();
	/**
	 * Set only when cauldron_direct is true; otherwise these keep their earlier value, which is 0
	 * on the first enable.
	 */
	private int cauldronCheckEmpty;
	private int cauldronChangeWater;

	
	/**
	 * Also called by onReloadCommand, so every step here runs again on reload, including a new
	 * MetricsLite and registering the listener again.
	 */
	public void onEnable() {
		
		new MetricsLite(this);
		
		// Writes the bundled config only when no config file exists yet, so edited values survive.
		saveDefaultConfig();
		
		getLogger().info("This plugin was made by sample_author.");
		
		
		// Stays false when both features are off, which leads to the plugin disabling itself
		// below.
		boolean keepEnabled = false;
		if (getConfig().getBoolean(FurnaceEnableConfigName)) {
			// enabled was choosen
			getLogger().info("Furnace recipes were enabled in config.");
			addFurnaceRecipe();
			keepEnabled = true;
		}
		else {
			getLogger().info("Furnace recipes were disabled in config.");
		}
		
		
		if (getConfig().getBoolean(CauldronDirectConfigName)) {
			// enabled was choosen
			
			// value range between 0 and 2 (both with inclusion)
			cauldronCheckEmpty = checkCauldronCheckEmptyConfig(getConfig().getInt(CauldronCheckEmptyConfigName));
			
			// value range between 0 and 3 (both with inclusion)
			cauldronChangeWater = checkCauldronWaterConfig(getConfig().getInt(CauldronChangeWaterConfigName));
			
			getLogger().info("Cauldron mechanic was enabled in config. Used values: "
			+ CauldronCheckEmptyConfigName + " = " + cauldronCheckEmpty + ", " + CauldronChangeWaterConfigName
			+ " = " + cauldronChangeWater);
			keepEnabled = true;
		}
		else {
			getLogger().info("Cauldron mechanic was disabled in config.");
		}
		// onLogin lives in this same listener too, so it is registered whatever cauldron_direct
		// says; onDrop checks that option itself.
		getServer().getPluginManager().registerEvents(this, this);

				
		if (!keepEnabled) {
			getLogger().info("Nothing enabled in the end. Disabling plugin.");
			final JavaPlugin plugin = this;
			
			// Disabling runs as a task 50 ticks later rather than inside onEnable itself.
			new BukkitRunnable(){
				@Override
				public void run() {
					plugin.getPluginLoader().disablePlugin(plugin);
				}
			}.runTaskLater(this, 50);
		}
	}
	
	
	/**
	 * Returns the value if it is within 0..2, else logs a warning and falls back to 1; for example
	 * 5 becomes 1.
	 */
	private int checkCauldronCheckEmptyConfig(int value) {
		
		if (value < 0 || value > 2) {
			getLogger().warning("IllegalArgumentException occured for + " + CauldronCheckEmptyConfigName
								+ ". Value must be between 0 and 2 (both included). Used standard value instead.");
			return 1;
		}
		
		return value;
	}
	
	/**
	 * Same check with range 0..3; for example -1 becomes 1.
	 */
	private int checkCauldronWaterConfig(int value) {
		
		if (value < 0 || value > 3) {
			getLogger().warning("IllegalArgumentException occured for + " + CauldronChangeWaterConfigName
								+ ". Value must be between 0 and 3 (both included). Used standard value instead.");
			return 1;
		}
		
		return value;
	}

	 
	
	/**
	 * For every colour prefix, adds a furnace recipe that takes concrete and gives one concrete
	 * powder, e.g. RED_ gives RED_CONCRETE to RED_CONCRETE_POWDER, with the key named after the
	 * source material. Experience and cooking time come from config and are the same for all
	 * recipes; each key is kept so reload can remove it.
	 */
	private void addFurnaceRecipe() {
		float exp = (float) getConfig().getDouble(FurnaceExpConfigName);
		int speed = getConfig().getInt(FurnaceSpeedConfigName);
		
		for (String color : container.getColors()) {
			Material source = Material.valueOf(color + "CONCRETE");
			NamespacedKey key = new NamespacedKey(this, source.name());
			ItemStack result = new ItemStack(Material.valueOf(color + "CONCRETE_POWDER"));

			getServer().addRecipe(new FurnaceRecipe(key, result, source, exp, speed));
			keyContainer.add(key);
		}
	}
	
	
	
	
	/**
	 * Skips cancelled drops, and acts only on types whose name contains CONCRETE_POWDER;
	 * cauldron_direct is read on every drop because the listener stays registered when it is off.
	 */
	@EventHandler(ignoreCancelled = true)	
	public void onDrop(PlayerDropItemEvent e) {
		
		final String dropTypeName = e.getItemDrop().getItemStack().getType().name();
		if (!dropTypeName.contains("CONCRETE_POWDER") || !getConfig().getBoolean(CauldronDirectConfigName)) {
			return;
		}
		
		// copy item
		final ItemStack concrete = new ItemStack(e.getItemDrop().getItemStack());
		// set item to type of concrete (instead of its powder)
		concrete.setType(Material.valueOf(dropTypeName.replace("_POWDER", "")));
		
		final FileConfiguration config = getConfig();
		
		// Runs 20 ticks after the drop so the item has time to fall before its block is checked.
		// An item merged into another one or picked up by then is no longer valid and is left
		// alone; the amount is taken from the stack the item holds then.
		new BukkitRunnable(){
			@Override
			public void run() {
				Block cauldron = e.getItemDrop().getLocation().getBlock();
				if (e.getItemDrop().isValid() && cauldron.getBlockData().getMaterial().equals(Material.CAULDRON)) {
					
					// The cast depends on the cauldron check just above.
					Levelled cauldronData = (Levelled)cauldron.getBlockData();
					
					int neededWater = 0;
					
					// Setting 2 requires at least as much water as will be taken away; 0 and 1 are
					// used directly as the minimum level. E.g. check 2, change 3, level 2: needed
					// 3 > 2, so nothing happens; check 1, change 3, level 2: allowed, and the
					// level ends at 0.
					switch(cauldronCheckEmpty) {
					case 2:
						neededWater = cauldronChangeWater;
						break;
					default:
						neededWater = cauldronCheckEmpty;
						break;		
					}
					
					int oldWater = cauldronData.getLevel();
					if (neededWater > oldWater) {
						return;
					}
					
					// Clamped so that taking more than the current level empties the cauldron
					// instead of going negative.
					int newWater = oldWater - cauldronChangeWater;
					if (newWater < 0)
						newWater = 0;
					
					cauldronData.setLevel(newWater);
					cauldron.setBlockData(cauldronData);
					
					concrete.setAmount(e.getItemDrop().getItemStack().getAmount());
					e.getItemDrop().setItemStack(concrete);
					
					// Fired after the block already has its new level, with reason UNKNOWN and the
					// old and new levels.
					if (config.getBoolean(CauldronThrowEventConfigName)) {
						CauldronLevelChangeEvent cauldronEvent = new CauldronLevelChangeEvent(cauldron, e.getPlayer(), CauldronLevelChangeEvent.ChangeReason.UNKNOWN, oldWater, newWater);
						Bukkit.getPluginManager().callEvent(cauldronEvent);
					}
				}
			}
		}.runTaskLater(this, 20);
		
	}
	
	
	
	
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		final String prefix = ChatColor.BOLD + "" + ChatColor.BLUE + "[BetterConcrete] " + ChatColor.RESET;
		
		if (cmd.getName().equalsIgnoreCase("betterconcrete")) {
			
			// With no arguments, shows the version and only the subcommands the sender has
			// permission for.
			if (args.length == 0) {
				sender.sendMessage(prefix + "version " + BetterConcrete.version + ", author sample_author");
				if (sender.hasPermission(BetterConcrete.PermissionReloadName))
					sender.sendMessage(prefix + "Use /betterconcrete reload to reload the plugin.");
				if (sender.hasPermission(BetterConcrete.PermissionDiscoverName))
					sender.sendMessage(prefix + "Use /betterconcrete discover to discover all available recipes.");
			}
			else if (args[0].equals("reload")) {
				if (sender.hasPermission(BetterConcrete.PermissionReloadName)) {
					
					if (onReloadCommand())
						sender.sendMessage(prefix + ChatColor.GREEN + "Plugin was succesfully reloaded!");
					else
						sender.sendMessage(prefix + ChatColor.RED + " Something went wrong while removing all recipes."
										+ " Please restart your server as soon as possible or contact someone who can!");
				}
				else
					sender.sendMessage(prefix + ChatColor.RED + getConfig().getString(BetterConcrete.MsgNoPermConfigName));
			}
			else if (args[0].equals("discover")) {
				// Needs a player; console senders and players without permission both get the
				// no-permission message.
				if (sender instanceof Player && sender.hasPermission(BetterConcrete.PermissionDiscoverName)) {
					sender.sendMessage(prefix + ChatColor.GREEN + getConfig().getString(BetterConcrete.MsgDiscoverConfigName));
					discoverRecipes((Player)sender);
				}
				else
					sender.sendMessage(prefix + ChatColor.RED + getConfig().getString(BetterConcrete.MsgNoPermConfigName));
			}
			
		}
		
		// Always true, so the server never prints the command's usage text, even for unknown
		// subcommands.
		return true;
	}
	
	
	/**
	 * @return true, if all added recipes were removed and the plugin was enabled again
	 */
	private boolean onReloadCommand() {
		
		// Config is reloaded first, but the recipes to remove come from keyContainer, not from the
		// new config.
		reloadConfig();
		
		getLogger().info("[ONRELOADCMD] Reload command was executed");
		
		// Walks all server recipes and removes through the iterator each furnace recipe whose key
		// was recorded, dropping that key from keyContainer as it is found.
		Iterator<Recipe> iter = getServer().recipeIterator();

		while (iter.hasNext()) {
			Recipe recipe = iter.next();

			if (recipe instanceof FurnaceRecipe
					&& keyContainer.contains(((FurnaceRecipe) recipe).getKey()))
			{
				keyContainer.remove(((FurnaceRecipe) recipe).getKey());
			    iter.remove();
			}
		}
		
		// A key left over means a recorded recipe was not found; onEnable is then skipped so no
		// recipe is added twice, and the listener stays registered.
		if (!keyContainer.isEmpty()) {
			
			getLogger().warning("[ONRELOADCMD] something went wrong while removing"
								+ " all recipes. Please restart your server!");
			
			getLogger().warning("[ONRELOADCMD] remaining recipe keys: " + keyContainer.toString());
			
			return false;
		}
		
		// onEnable registers the listener again
		HandlerList.unregisterAll((Listener) this);
		// Rebuilds recipes and cauldron values from the fresh config; if both features are now
		// off, it schedules the plugin's own disabling.
		onEnable();
		
		return true;
	}
	
	
	
	
	
	/**
	 * Adds every recorded recipe to the player's recipe book; the list is empty when furnace
	 * recipes are off.
	 */
	private void discoverRecipes(Player p) {
		p.discoverRecipes(keyContainer);
	}
	
	
	
	
	@EventHandler
	public void onLogin(PlayerJoinEvent e) {
	
		// Read on every join, so a reload changes it without a restart.
		if (getConfig().getBoolean(FurnacePlayerRecipeBookConfigName)) {
			discoverRecipes(e.getPlayer());
		}
		
	}
}
