// Stand-in for the Bukkit API: a world's game rule.
package org.bukkit;

public final class GameRule<T> {

	public static final GameRule<Boolean> DO_DAYLIGHT_CYCLE = new GameRule<>();

	private GameRule() {
	}
}
