// Stand-in for the Bukkit API: something in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Only clears the valid flag in this stub; in Bukkit, remove() also takes the entity out of its
 * world.
 */
public class Entity {

	protected Location location;
	private boolean valid = true;

	public Entity(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return this.location;
	}

	public World getWorld() {
		return this.location.getWorld();
	}

	public boolean isValid() {
		return this.valid;
	}

	public void remove() {
		this.valid = false;
	}
}
