// Stand-in for the Bukkit API: static access to the running server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static Player getPlayerExact(String name) {
		return server.players.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
}
