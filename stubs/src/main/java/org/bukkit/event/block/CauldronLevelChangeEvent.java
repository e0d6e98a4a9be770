// Stand-in for the Bukkit API: the water level of a cauldron changes.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class CauldronLevelChangeEvent extends Event {

	public enum ChangeReason {
		UNKNOWN
	}

	private final int oldLevel;
	private final int newLevel;

	public CauldronLevelChangeEvent(Block block, Entity entity, ChangeReason reason, int oldLevel, int newLevel) {
		this.oldLevel = oldLevel;
		this.newLevel = newLevel;
	}

	public int getOldLevel() {
		return this.oldLevel;
	}

	public int getNewLevel() {
		return this.newLevel;
	}
}
