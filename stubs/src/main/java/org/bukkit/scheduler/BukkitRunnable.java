// Stand-in for the Bukkit API: a task that a plugin hands to the scheduler.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

	JavaPlugin plugin;
	long nextRun;
	long period;
	private int taskId = -1;

	public void runTask(JavaPlugin plugin) {
		this.schedule(plugin, 0, 0);
	}

	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		this.schedule(plugin, delay, Math.max(1L, period));
	}

	/**
	 * Returns -1 before the task is scheduled in this stub, whereas Bukkit throws
	 * IllegalStateException.
	 */
	public int getTaskId() {
		return this.taskId;
	}

	public void runTaskLater(JavaPlugin plugin, long delay) {
		this.schedule(plugin, delay, 0);
	}

	private void schedule(JavaPlugin plugin, long delay, long period) {
		if (this.taskId != -1) {
			throw new IllegalStateException("Already scheduled as " + this.taskId);
		}
		this.plugin = plugin;
		this.taskId = Bukkit.getServer().getScheduler().schedule(this, delay, period);
	}
}
