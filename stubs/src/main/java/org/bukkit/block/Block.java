// Stand-in for the Bukkit API and server: a block of a world, which keeps its data.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

public class Block {

	private BlockData data;

	public Block(BlockData data) {
		this.data = data;
	}

	public BlockData getBlockData() {
		return this.data;
	}

	public void setBlockData(BlockData data) {
		this.data = data;
	}
}
