// Stand-in for the Bukkit API: a recipe, known to the server by its key.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public abstract class Recipe {

	private final NamespacedKey key;
	private final ItemStack result;

	protected Recipe(NamespacedKey key, ItemStack result) {
		this.key = key;
		this.result = result;
	}

	public NamespacedKey getKey() {
		return this.key;
	}

	public ItemStack getResult() {
		return this.result;
	}
}
