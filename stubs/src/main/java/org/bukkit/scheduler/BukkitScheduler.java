// Stand-in for the Bukkit server's scheduler: runs the plugins' tasks on ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final List<BukkitRunnable> tasks = new ArrayList<>();
	private long currentTick;
	private int lastId;
	private BukkitRunnable running;

	int schedule(BukkitRunnable task, long delay, long period) {
		task.nextRun = this.currentTick + Math.max(1L, delay);
		task.period = period;
		this.tasks.add(task);
		return ++this.lastId;
	}

	/**
	 * One tick: runs each task that is due, once, or again after its period.
	 */
	public void tick() {
		this.currentTick++;
		for (BukkitRunnable task : new ArrayList<>(this.tasks)) {
			if (this.tasks.contains(task) && task.nextRun <= this.currentTick) {
				if (task.period > 0) {
					task.nextRun += task.period;
				} else {
					this.tasks.remove(task);
				}
				this.running = task;
				try {
					task.run();
				} finally {
					this.running = null;
				}
			}
		}
	}

	public boolean isCurrentlyRunning(int taskId) {
		return this.running != null && this.running.getTaskId() == taskId;
	}

	public boolean isQueued(int taskId) {
		return this.tasks.stream().anyMatch(task -> task.getTaskId() == taskId);
	}

	public void cancelTasks(JavaPlugin plugin) {
		this.tasks.removeIf(task -> task.plugin == plugin);
	}
}
