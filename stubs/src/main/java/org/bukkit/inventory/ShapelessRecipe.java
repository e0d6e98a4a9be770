// Stand-in for the Bukkit API: a crafting recipe whose ingredients may lie anywhere in the grid.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapelessRecipe extends Recipe {

	private final List<ItemStack> ingredients = new ArrayList<>();

	public ShapelessRecipe(NamespacedKey key, ItemStack result) {
		super(key, result);
	}

	public ShapelessRecipe addIngredient(Material ingredient) {
		return this.addIngredient(1, ingredient);
	}

	public ShapelessRecipe addIngredient(int count, Material ingredient) {
		for (int i = 0; i < count; i++) {
			this.ingredients.add(new ItemStack(ingredient));
		}
		return this;
	}

	/**
	 * @return one item a slot of the grid
	 */
	public List<ItemStack> getIngredientList() {
		return new ArrayList<>(this.ingredients);
	}
}
