package me.evsavia.main;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

/**
 * this class holds the values of one world, which the task uses, and the
 * players recorded as sleeping in it
 * 
 */
public class TimeWorld {

	/**
	 * the time which represents the 'new' day starting
	 */
	private final long dayStart;
	/**
	 * the time during which the day lasts
	 */
	private final long dayTime;
	/**
	 * the time during which the night lasts
	 */
	private final long nightTime;
	/**
	 * this option indicates if players in this world should be able to sleep
	 */
	private final boolean allowSleepOption;
	/**
	 * the players that left a bed since the last run of the task
	 */
	private final Set<Player> sleepingPlayers = new HashSet<Player>();

	/**
	 * the constructor
	 * 
	 * @param dayStart
	 *            - <code>the time at which a new day starts</code>
	 * @param dayTime
	 *            - <code>the time during which the day lasts</code>
	 * @param nightTime
	 *            - <code>the time during which the night lasts</code>
	 * @param allowSleepOption
	 *            - <code>true if players should be able to sleep</code>
	 */
	public TimeWorld(long dayStart, long dayTime, long nightTime, boolean allowSleepOption) {
		this.dayStart = dayStart;
		this.dayTime = dayTime;
		this.nightTime = nightTime;
		this.allowSleepOption = allowSleepOption;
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
	 * records a player as sleeping, once
	 * 
	 * @param p
	 *            - <code>the player that left a bed or ignores sleeping</code>
	 */
	public void addSleepingPlayer(Player p) {
		this.sleepingPlayers.add(p);
	}

	/**
	 * @return int - <code>the count of the players recorded as sleeping</code>
	 */
	public int getCountOfSleepingPlayers() {
		return this.sleepingPlayers.size();
	}

	/**
	 * counts the players recorded as sleeping
	 * 
	 * @param clear
	 *            - <code>true to empty the record after counting, so that the next run counts anew</code>
	 * @return int - <code>the count of the players recorded as sleeping</code>
	 */
	public int getCountOfSleepingPlayers(boolean clear) {
		int count = this.sleepingPlayers.size();
		if (clear) {
			this.sleepingPlayers.clear();
		}
		return count;
	}

	/**
	 * @return String - <code>the labels that toString() uses, explained</code>
	 */
	public static String getPrefixes() {
		return "ds = " + TimeControl.dayStartConfigName + ", dt = " + TimeControl.dayTimeConfigName + ", nt = " + TimeControl.nightTimeConfigName + ", as = " + TimeControl.allowSleepOptionConfigName + ", sp = sleeping players";
	}

	@Override
	public String toString() {
		return "ds: " + this.dayStart + ", dt: " + this.dayTime + ", nt: " + this.nightTime + ", as: " + this.allowSleepOption + ", sp: " + this.sleepingPlayers.size();
	}
}
