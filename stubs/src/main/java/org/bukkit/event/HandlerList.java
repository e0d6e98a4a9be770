// Stand-in for the Bukkit API: removes registered listeners.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class HandlerList {

	private HandlerList() {
	}

	public static void unregisterAll(Listener listener) {
		Bukkit.getPluginManager().unregisterAll(listener);
	}

	public static void unregisterAll(JavaPlugin plugin) {
		Bukkit.getPluginManager().unregisterAll(plugin);
	}
}
