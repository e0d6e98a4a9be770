// Stand-in for the Bukkit API: the base of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginLoader;

public abstract class JavaPlugin implements CommandExecutor {

	private Server server;
	private String name;
	private File dataFolder;
	private ClassLoader loader;
	private boolean enabled;
	private FileConfiguration config;

	/**
	 * Called by the server when it loads the plugin.
	 */
	public final void init(Server server, String name, File dataFolder, ClassLoader loader) {
		this.server = server;
		this.name = name;
		this.dataFolder = dataFolder;
		this.loader = loader;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public final Server getServer() {
		return this.server;
	}

	public Command getCommand(String name) {
		return this.server.getPluginCommand(name);
	}

	public final PluginLoader getPluginLoader() {
		return this.server.getPluginLoader();
	}

	public final String getName() {
		return this.name;
	}

	public final File getDataFolder() {
		return this.dataFolder;
	}

	public final Logger getLogger() {
		return Logger.getLogger(this.name);
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Calls onEnable or onDisable when the state changes.
	 */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				this.onEnable();
			} else {
				this.onDisable();
			}
		}
	}

	/**
	 * @return the data folder's config.yml, read once and kept until reloadConfig()
	 */
	public FileConfiguration getConfig() {
		if (this.config == null) {
			this.reloadConfig();
		}
		return this.config;
	}

	public void reloadConfig() {
		this.config = YamlConfiguration.loadConfiguration(new File(this.dataFolder, "config.yml"));
	}

	/**
	 * Copies the bundled config.yml into the data folder when none is there.
	 */
	public void saveDefaultConfig() {
		File file = new File(this.dataFolder, "config.yml");
		if (!file.exists()) {
			this.dataFolder.mkdirs();
			try (InputStream in = this.loader.getResourceAsStream("config.yml")) {
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
