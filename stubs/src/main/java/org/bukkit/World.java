// Stand-in for the Bukkit API and server: a world keeps its time, game rules and players.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class World {

	public enum Environment {
		NORMAL, NETHER, THE_END
	}

	private final String name;
	private final Environment environment;
	private long time;
	private final Map<String, Block> blocks = new HashMap<>();
	final Map<GameRule<?>, Object> gameRules = new HashMap<>();

	World(String name, Environment environment) {
		this.name = name;
		this.environment = environment;
		this.gameRules.put(GameRule.DO_DAYLIGHT_CYCLE, true);
	}

	public Environment getEnvironment() {
		return this.environment;
	}

	@SuppressWarnings("unchecked")
	public <T> T getGameRuleValue(GameRule<T> rule) {
		return (T) this.gameRules.get(rule);
	}

	public <T> boolean setGameRule(GameRule<T> rule, T value) {
		this.gameRules.put(rule, value);
		return true;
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
	 * @return the block there, air until it is set
	 */
	public Block getBlockAt(int x, int y, int z) {
		return this.blocks.computeIfAbsent(x + "," + y + "," + z, position -> new Block(Material.AIR.createBlockData()));
	}

	/**
	 * @return a new list of the online players in this world
	 */
	public List<Player> getPlayers() {
		return Bukkit.server.players.stream().filter(p -> p.getWorld() == this).collect(Collectors.toList());
	}
}
