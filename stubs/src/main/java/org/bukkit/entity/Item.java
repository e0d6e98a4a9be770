// Stand-in for the Bukkit API: an item stack lying in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {

	private ItemStack stack;

	public Item(Location location, ItemStack stack) {
		super(location);
		this.stack = stack;
	}

	public ItemStack getItemStack() {
		return this.stack;
	}

	public void setItemStack(ItemStack stack) {
		this.stack = stack;
	}
}
