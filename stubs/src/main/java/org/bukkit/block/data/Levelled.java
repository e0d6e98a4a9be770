// Stand-in for the Bukkit API: the state of a block that holds a level, such as a cauldron's water.
package org.bukkit.block.data;

import org.bukkit.Material;

public class Levelled extends BlockData {

	private final int maximumLevel;
	private int level;

	public Levelled(Material material, int maximumLevel) {
		super(material);
		this.maximumLevel = maximumLevel;
	}

	public int getLevel() {
		return this.level;
	}

	public void setLevel(int level) {
		if (level < 0 || level > this.maximumLevel) {
			throw new IllegalArgumentException("Level " + level + " is not between 0 and " + this.maximumLevel);
		}
		this.level = level;
	}
}
