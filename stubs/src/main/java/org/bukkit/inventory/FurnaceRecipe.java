// Stand-in for the Bukkit API: a furnace recipe that smelts one material.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class FurnaceRecipe extends Recipe {

	/**
	 * These fields are final here, whereas Bukkit's FurnaceRecipe has setters for input,
	 * experience and cooking time.
	 */
	private final Material source;
	private final float experience;
	private final int cookingTime;

	public FurnaceRecipe(NamespacedKey key, ItemStack result, Material source, float experience, int cookingTime) {
		super(key, result);
		this.source = source;
		this.experience = experience;
		this.cookingTime = cookingTime;
	}

	public ItemStack getInput() {
		return new ItemStack(this.source);
	}

	public float getExperience() {
		return this.experience;
	}

	public int getCookingTime() {
		return this.cookingTime;
	}
}
