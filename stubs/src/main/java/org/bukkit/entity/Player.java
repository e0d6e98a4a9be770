// Stand-in for the Bukkit API: a player, who holds only the permissions granted to it and keeps what it is sent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;

public class Player extends Entity implements CommandSender {

	private final String name;
	private final Set<String> permissions = new HashSet<>();
	private final List<String> messages = new ArrayList<>();
	private final Set<NamespacedKey> discoveredRecipes = new HashSet<>();
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean sleepingIgnored;

	public Player(String name, Location location) {
		super(location);
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void sendMessage(String message) {
		this.messages.add(message);
	}

	public List<String> getMessages() {
		return this.messages;
	}

	/**
	 * Moves the player; fires PlayerChangedWorldEvent when the world changes.
	 */
	public boolean teleport(Location location) {
		World from = this.getWorld();
		this.location = location;
		if (from != location.getWorld()) {
			Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
		}
		return true;
	}

	public boolean isSleepingIgnored() {
		return this.sleepingIgnored;
	}

	public void setSleepingIgnored(boolean isSleeping) {
		this.sleepingIgnored = isSleeping;
	}

	public GameMode getGameMode() {
		return this.gameMode;
	}

	/**
	 * Fires PlayerGameModeChangeEvent and applies the new game mode unless the event was cancelled.
	 */
	public void setGameMode(GameMode mode) {
		PlayerGameModeChangeEvent event = new PlayerGameModeChangeEvent(this, mode);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			this.gameMode = mode;
		}
	}

	/**
	 * @return how many of the recipes were not discovered before
	 */
	public int discoverRecipes(Collection<NamespacedKey> recipes) {
		int count = 0;
		for (NamespacedKey recipe : recipes) {
			if (this.discoveredRecipes.add(recipe)) {
				count++;
			}
		}
		return count;
	}

	public boolean hasDiscoveredRecipe(NamespacedKey recipe) {
		return this.discoveredRecipes.contains(recipe);
	}

	public void addPermission(String permission) {
		this.permissions.add(permission);
	}

	@Override
	public boolean hasPermission(String permission) {
		return this.permissions.contains(permission);
	}
}
