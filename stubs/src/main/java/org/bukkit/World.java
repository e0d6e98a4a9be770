// Stand-in for the Bukkit API and server: a world keeps its time, game rules and players.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class World {

	public enum Environment {
		NORMAL, NETHER, THE_END
	}

	private final String name;
	private final Environment environment;
	private long time;
	final Map<GameRule<?>, Object> gameRules = new HashMap<>();

	World(String name, Environment environment) {
		this.name = name;
		this.environment = environment;
		this.gameRules.put(GameRule.DO_DAYLIGHT_CYCLE, true);
	}

	public String getName() {
		return this.name;
	}

	public long getTime() {
		return this.time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * @return a new list of the online players in this world
	 */
	public List<Player> getPlayers() {
		return Bukkit.server.players.stream().filter(p -> p.getWorld() == this).collect(Collectors.toList());
	}
}
