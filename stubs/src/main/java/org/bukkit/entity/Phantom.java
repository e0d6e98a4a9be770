// Stand-in for the Bukkit API: a phantom.
package org.bukkit.entity;

import org.bukkit.Location;

public class Phantom extends Entity {

	public Phantom(Location location) {
		super(location);
	}
}
