// Stand-in for the Bukkit API: a place in a world.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {

	private final World world;
	private final double x;
	private final double y;
	private final double z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return this.world;
	}

	/**
	 * Two locations that both have no world get a distance here, where Bukkit throws
	 * IllegalArgumentException for a null world.
	 */
	public double distanceSquared(Location other) {
		if (other.world != this.world) {
			throw new IllegalArgumentException("Cannot measure distance between " + this.world.getName() + " and " + other.world.getName());
		}
		return Math.pow(this.x - other.x, 2) + Math.pow(this.y - other.y, 2) + Math.pow(this.z - other.z, 2);
	}

	public Block getBlock() {
		return this.world.getBlockAt((int) Math.floor(this.x), (int) Math.floor(this.y), (int) Math.floor(this.z));
	}
}
