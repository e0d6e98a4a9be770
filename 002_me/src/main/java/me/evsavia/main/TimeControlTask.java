package me.evsavia.main;

import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * All functions and methods in this class are about executing this plugin's
 * task
 * 
 */
public class TimeControlTask extends BukkitRunnable {

	/**
	 * the parent plugin
	 */
	private final JavaPlugin plugin;

	/**
	 * the length of a standard day in ticks
	 */
	private final long standardDayLength;
	/**
	 * the speed which is used for all equations
	 */
	private final int speed;

	/**
	 * the global WorldsContainer
	 */
	private static final WorldContainer worlds = WorldContainer.instance();

	/**
	 * the constructor
	 * 
	 * @param plugin
	 *            -
	 *            <code> the plugin which this instance belongs to</code>
	 */
	public TimeControlTask(JavaPlugin plugin) {
		this.plugin = plugin;
		this.standardDayLength = TimeControl.standardDayLength;
		this.speed = TimeControl.speed;
	}

	/**
	 * trivial getter-method
	 * 
	 * @return the property <code>standardDayLength</code>
	 */
	private long getStandardDayLength() {
		return this.standardDayLength;
	}

	/**
	 * trivial getter-method
	 * 
	 * @return the property <code>speed</code>
	 */
	private int getSpeed() {
		return this.speed;
	}

	/**
	 * checks if the specified time in the specified world is the day-phase or
	 * the night-phase
	 * 
	 * @param time
	 *            -
	 *            <code> the specified time in the specified world to check</code>
	 * @param tWorld
	 *            -
	 *            <code> the time world holding the day start to check against</code>
	 * @return <code>true</code> if it is day
	 */
	private boolean isDay(long time, TimeWorld tWorld) {
		// Day lasts from dayStart through dayStart + standardDayLength inclusive. With dayStart 0
		// and 12000, ticks 0 to 12000 are day and 12001 to 23999 are night.
		if (time > tWorld.getDayStart() + this.getStandardDayLength()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void run() {

		long currentTime;
		long newTime;
		long standardNightLength;

		Map<World, TimeWorld> worldMap = worlds.getWorldMap();
		int sleepCount;
		for (World world : worlds.getEnabledWorlds()) {
			TimeWorld tWorld = worldMap.get(world);
			if (tWorld == null) {
				// A world missing from the map is not managed and is skipped; the run goes on
				// with the next world.
				continue;
			}

			// player sleep feature
			if (tWorld.getAllowSleepOption()) {
				sleepCount = tWorld.getCountOfSleepingPlayers();
				// sleep will be processed
				if (sleepCount >= 1) {
					// add number of players that ignore sleep option
					for (Player p : world.getPlayers()) {
						if (p.isSleepingIgnored() || p.hasPermission(TimeControl.sleepingIgnoredPermissionName)) {
							tWorld.addSleepingPlayer(p);
						}
					}
					// recount sleeping players
					sleepCount = tWorld.getCountOfSleepingPlayers(true);
					// all players are sleeping
					if (sleepCount == world.getPlayers().size()) {
						// reset time
						world.setTime(tWorld.getDayStart());
						// process next world
						continue;
					}
				}
			}

			// World time manipulation according to /timecontrol set
			currentTime = world.getTime();

			// it is day
			if (this.isDay(currentTime, tWorld)) {
				// advance the time scaled by the configured day duration
				newTime = currentTime + (long) ((double) this.getStandardDayLength() / tWorld.getDayTime() * this.getSpeed());
			}
			// it is night
			else {
				// Night covers the rest of the 24000-tick cycle. Each run moves time by length /
				// configured duration * speed, truncated. At night 12000 / 7000 * 5 = 8.57 gives
				// 8; by day 12000 / 24000 * 5 = 2.5 gives 2.
				standardNightLength = 24000L - this.getStandardDayLength();
				newTime = currentTime + (long) ((double) standardNightLength / tWorld.getNightTime() * this.getSpeed());
			}
			// start a new day
			if (newTime >= 24000L) {
				// A single subtraction is enough while one step stays below 24000 ticks. For
				// example, 23998 + 8 = 24006 becomes 6.
				newTime -= 24000L;
			}

			world.setTime(newTime);
		}
	}
}
