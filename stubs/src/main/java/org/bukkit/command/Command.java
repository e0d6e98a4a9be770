// Stand-in for the Bukkit API: a command that a plugin's plugin.yml declares.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {

	private final String name;
	private final JavaPlugin plugin;
	private final String usage;
	private CommandExecutor executor;

	public Command(String name, JavaPlugin plugin, String usage) {
		this.name = name;
		this.plugin = plugin;
		this.usage = usage;
		this.executor = plugin;
	}

	public String getName() {
		return this.name;
	}

	public JavaPlugin getPlugin() {
		return this.plugin;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Runs the executor; a false return sends the usage from plugin.yml.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		boolean done = this.executor.onCommand(sender, this, label, args);
		if (!done && this.usage != null) {
			sender.sendMessage(this.usage.replace("<command>", label));
		}
		return done;
	}
}
