// Stand-in for the Bukkit API: a creature is about to spawn.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class CreatureSpawnEvent extends Event {

	public enum SpawnReason {
		NATURAL, SPAWNER
	}

	private final Entity entity;
	private final SpawnReason reason;

	public CreatureSpawnEvent(Entity entity, SpawnReason reason) {
		this.entity = entity;
		this.reason = reason;
	}

	public Entity getEntity() {
		return this.entity;
	}

	public SpawnReason getSpawnReason() {
		return this.reason;
	}
}
