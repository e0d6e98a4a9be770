// Stand-in for the Bukkit server's plugin loader.
package org.bukkit.plugin;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginLoader {

	/**
	 * Marks an enabled plugin disabled, calls onDisable, cancels its tasks and unregisters its listeners.
	 */
	public void disablePlugin(JavaPlugin plugin) {
		if (plugin.isEnabled()) {
			plugin.setEnabled(false);
			Bukkit.getServer().getScheduler().cancelTasks(plugin);
			Bukkit.getPluginManager().unregisterAll(plugin);
		}
	}
}
