package me.evsavia.main;

import bstats.MetricsLite;

import data.DataHandler;

import exceptions.LogicException;

import java.util.ArrayList;

import listeners.Commands;
import listeners.WorldChangeListener;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * All functions and methods in this class are about managing this plugin
 * 
 */
public class TimeControl extends JavaPlugin implements Listener {

	/**
	 * the version string of this plugin
	 */
	public static final String version = "2.08";
	/**
	 * the config key for the length of a standard day
	 */
	public static final String standardDayLengthConfigName = "standard-day-length";
	/**
	 * the config key for the delay between two time checks
	 */
	public static final String delayConfigName = "check-delay";
	/**
	 * the config key for the option to deactivate empty worlds
	 */
	public static final String emptyWorldsOptionConfigName = "deactivate-empty-worlds";
	/**
	 * the config key for the names of worlds excluded from this plugin
	 */
	public static final String worldExceptionsConfigName = "world-exceptions";
	/**
	 * the config key for the world environments excluded from this plugin
	 */
	public static final String worldEnvironmentConfigName = "world-environments";
	/**
	 * the config key for the time at which a new day starts
	 */
	public static final String dayStartConfigName = "day-starts-at";
	/**
	 * the config key for the duration of the day
	 */
	public static final String dayTimeConfigName = "day-time";
	/**
	 * the config key for the duration of the night
	 */
	public static final String nightTimeConfigName = "night-time";
	/**
	 * the config key for the allow-sleep option
	 */
	public static final String allowSleepOptionConfigName = "allow-sleep";
	/**
	 * the key for the use-specific-values option
	 */
	public static final String useValuesOptionFileName = "use-specific-values";

	/**
	 * the label for this plugins command
	 */
	public static final String cmdLabel = "timecontrol";
	/**
	 * the permission for editing a world with /timecontrol set
	 */
	public static final String EditWorldPermissionName = "timecontrol.edit";
	/**
	 * the permission for reloading the plugin
	 */
	public static final String reloadPermissionName = "timecontrol.reload";
	/**
	 * the permission for debugging this plugin
	 */
	public static final String debugPermissionName = "timecontrol.debug";
	/**
	 * the permission for changing the day-start time with /timecontrol set
	 */
	public static final String dayStartPermissionName = "timecontrol.change.daystart";
	/**
	 * the permission for changing the day-time value with /timecontrol set
	 */
	public static final String dayTimePermissionName = "timecontrol.change.daytime";
	/**
	 * the permission for changing the night-time value with /timecontrol set
	 */
	public static final String nightTimePermissionName = "timecontrol.change.nighttime";
	/**
	 * the permission for changing the use-specific-values option with
	 * /timecontrol set
	 */
	public static final String useValuesOptionPermissionName = "timecontrol.change.usespecificvalues";
	/**
	 * the permission for changing the allow-sleep with /timecontrol set
	 */
	public static final String allowSleepOptionPermissionName = "timecontrol.change.allowsleep";
	/**
	 * the permission for players that are counted as sleeping when others
	 * sleep
	 */
	public static final String sleepingIgnoredPermissionName = "timecontrol.sleepingignored";

	/**
	 * the global WorldsContainer
	 */
	private static final WorldContainer worlds = WorldContainer.instance();

	/**
	 * the length of a standard day in ticks
	 */
	public static long standardDayLength;
	/**
	 * the speed which is used for all equations
	 */
	public static int speed;
	/**
	 * true if worlds that are empty will be temporarily in-active
	 */
	public static boolean emptyWorldOption;

	/**
	 * the time which represents the 'new' day starting
	 */
	private long dayStart;
	/**
	 * the time during which the day lasts
	 */
	private long dayTime;
	/**
	 * the time during which the night lasts
	 */
	private long nightTime;
	/**
	 * this option indicates if players in sleep-enabled worlds should be able
	 * to sleep
	 */
	private boolean allowSleepOption;
	/**
	 * the runnable object which will be initialized, when the plugin is
	 * activated
	 */
	private TimeControlTask task;

	/**
	 * the method which will be called when the plugin is activated
	 */
	@Override
	public void onEnable() {
		new MetricsLite(this);
		getLogger().info("This plugin was made by sample_author.");
		// Enabling is deferred to the next server tick through the scheduler, so the setup below
		// runs after onEnable has returned rather than inside it.
		new BukkitRunnable() {
			public void run() {
				onRealEnable();
			}
		}.runTask(this);
	}

	/**
	 * the method that really activates the plugin immediately
	 */
	private void onRealEnable() {

		// Cancels every task of this plugin, including a timer started by an earlier enable or
		// reload, so a reload never leaves two timers advancing world time.
		getServer().getScheduler().cancelTasks(this);
		// Writes the bundled config only when no config file exists yet, so the reads below always
		// find a file.
		saveDefaultConfig();
		// Re-reads config.yml, so that a reload sees the values changed since the last enable.
		reloadConfig();

		// Any LogicException from these reads or from the world update skips the rest of setup. No
		// listener, command or timer is registered, and the plugin is disabled.
		try {
			standardDayLength = DataHandler.checkStandardDayLength(this, standardDayLengthConfigName, 12000L);
			// speed is used twice: as the timer period in ticks and as the multiplier in the time
			// advance. Changing it changes both how often and how far time moves.
			speed = DataHandler.checkDelay(this, delayConfigName, 5);
			emptyWorldOption = DataHandler.checkEmptyWorldOption(this, emptyWorldsOptionConfigName, true);

			dayStart = DataHandler.checkDayStart(this, dayStartConfigName, 0L);
			dayTime = DataHandler.checkTime(this, dayTimeConfigName, 24000L);
			nightTime = DataHandler.checkTime(this, nightTimeConfigName, 7000L);
			allowSleepOption = DataHandler.checkAllowSleepOption(this, allowSleepOptionConfigName, true);

			// Must run before the enabled-world choice below, since it rebuilds the config worlds
			// and the per-world map that the task reads.
			worlds.update(this);
			getLogger().info(worlds.configWorldsToString());
			if (emptyWorldOption) {
				getLogger().info("deactivate-empty-worlds was set to true. Empty worlds will be deactivated temporarly during runtime");
			} else {
				getLogger().info("deactivate-empty-worlds was set to false. Active worlds will not change during runtime.");
				// With the option off, every config world stays enabled whether or not it has
				// players.
				worlds.setEnabledWorlds(new ArrayList<>(worlds.getConfigWorlds()));
			}
			getLogger().info("Time settings (config): check-delay: " + speed + ", " + dayTimeConfigName + ": " + dayTime + ", " + nightTimeConfigName + ": " + nightTime + ", " + dayStartConfigName + ": " + dayStart + ", " + standardDayLengthConfigName + ": " + standardDayLength);
			// The listener of an earlier enable or reload is removed first, so each event is handled once.
			HandlerList.unregisterAll((JavaPlugin) this);
			getServer().getPluginManager().registerEvents(new WorldChangeListener(this), this);
			getCommand(cmdLabel).setExecutor(new Commands(this));
			// The task copies standardDayLength and speed when it is built, so it is created only
			// after those statics are set. Each enable or reload builds a new task so that it
			// picks up the new values.
			task = new TimeControlTask(this);
			task.runTaskTimer(this, 0L, speed);
			checkScheduler();
		} catch (LogicException e) {
			getLogger().warning(e.getMessage());
			this.getPluginLoader().disablePlugin(this);
		}
	}

	/**
	 * the method which will be called when the plugin reloads the config
	 */
	public void onReload() {
		getLogger().info("Reload command was executed");
		// Runs the full enable path again. Its first step cancels the running timer before the
		// config is re-read.
		onRealEnable();
	}

	/**
	 * trivial getter-method
	 * 
	 * @return the property <code>dayStart</code>
	 */
	public long getDayStart() {
		return this.dayStart;
	}

	/**
	 * trivial getter-method
	 * 
	 * @return the property <code>dayTime</code>
	 */
	public long getDayTime() {
		return this.dayTime;
	}

	/**
	 * trivial getter-method
	 * 
	 * @return the property <code>nightTime</code>
	 */
	public long getNightTime() {
		return this.nightTime;
	}

	/**
	 * trivial getter-method
	 * 
	 * @return the property <code>allowSleepOption</code>
	 */
	public boolean getAllowSleepOption() {
		return this.allowSleepOption;
	}

	/**
	 * the method which checks, if the task should run or only be cancelled. To
	 * specify the action it considers the enabled worlds of the world
	 * container.
	 */
	public void checkScheduler() {
		// no world is active
		if (worlds.getEnabledWorlds().isEmpty()) {
			// cancel this plugins tasks if it is running
			if (getServer().getScheduler().isCurrentlyRunning(task.getTaskId()) || getServer().getScheduler().isQueued(task.getTaskId())) {
				// cancelTasks stops every task of this plugin, not only the time task.
				getServer().getScheduler().cancelTasks(this);
			}
		} else {
			// re-run the plugins tasks
			if (!getServer().getScheduler().isCurrentlyRunning(task.getTaskId()) && !getServer().getScheduler().isQueued(task.getTaskId())) {
				// A BukkitRunnable that was already scheduled cannot be scheduled again, so a new
				// instance is built. It also picks up the current standardDayLength and speed.
				task = new TimeControlTask(this);
				task.runTaskTimer(this, 0L, speed);
			}
		}
	}
}
