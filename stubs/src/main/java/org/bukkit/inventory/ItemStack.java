// Stand-in for the Bukkit API: an amount of one material.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * This stub has no equals, so two stacks of the same type and amount are unequal, unlike Bukkit's
 * ItemStack.
 */
public class ItemStack {

	private Material type;
	private int amount;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount);
	}

	public Material getType() {
		return this.type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getAmount() {
		return this.amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
