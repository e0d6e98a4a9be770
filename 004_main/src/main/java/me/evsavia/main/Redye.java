package me.evsavia.main;

import bstats.MetricsLite;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers extra shapeless recipes for each material group that is switched on in the config.
 */
public class Redye extends JavaPlugin {

    public static final String enabledRecipesSectionConfigName = "enabled_recipes";
    public static final String neutralMaterialConfigName = "neutral_material";

    private Material neutralMaterial = Material.ICE; // material used to turn colored items back into undyed ones

    @Override
    public void onEnable() {
        new MetricsLite(this);

        saveDefaultConfig();
        getLogger().info("This plugin was made by jdoe_mc.");

        // read the neutral material from the config,
        // fall back to ICE if the configured name is no valid material
        if (getConfig().isString(neutralMaterialConfigName)) {
            String materialName = getConfig().getString(neutralMaterialConfigName);
            Material testMaterial = Material.matchMaterial(materialName);
            // Names containing LEGACY, in any case, are refused even when matchMaterial resolves them.
            if (materialName.toUpperCase().contains("LEGACY") || testMaterial == null) {
                getLogger().warning(neutralMaterialConfigName + " was no valid material name. Used ICE instead.");
                testMaterial = Material.ICE;
            }

            neutralMaterial = testMaterial;
        }

        // get config section and check all single entries in there
        ConfigurationSection section = this.getConfig().getConfigurationSection(enabledRecipesSectionConfigName);

        // A missing key or a value that is not a boolean leaves the group disabled, just like
        // false.
        if (section.isBoolean("terracotta") && section.getBoolean("terracotta")) {
            this.addTerracottaRecipes();
        }
        if (section.isBoolean("glazed_terracotta") && section.getBoolean("glazed_terracotta")) {
            this.addGlazedTerracottaRecipes();
        }
        if (section.isBoolean("glass") && section.getBoolean("glass")) {
            this.addGlassRecipes();
        }
        if (section.isBoolean("glass_pane") && section.getBoolean("glass_pane")) {
            this.addGlassPaneRecipes();
        }
        if (section.isBoolean("concrete") && section.getBoolean("concrete")) {
            this.addConcreteRecipes();
        }
        if (section.isBoolean("concrete_powder") && section.getBoolean("concrete_powder")) {
            this.addConcretePowderRecipes();
        }
        if (section.isBoolean("wool") && section.getBoolean("wool")) {
            this.addWoolRecipes();
        }
        if (section.isBoolean("carpet") && section.getBoolean("carpet")) {
            this.addCarpetRecipes();
        }
    }

    private void addTerracottaRecipes() {
        String materialName = "TERRACOTTA";
        int count = 8;
        this.addShapelessRecipesColors(materialName, count);
        // Plain TERRACOTTA is the undyed form, so the same name serves as both the colored suffix
        // and the result.
        this.addShapelessRecipesUndyed(materialName, materialName, count);
    }

    private void addGlazedTerracottaRecipes() {
        String materialName = "GLAZED_TERRACOTTA";
        int count = 1;
        this.addShapelessRecipesColors(materialName, count);
    }

    private void addGlassRecipes() {
        String materialName = "STAINED_GLASS";
        int count = 8;
        String undyedMaterialName = "GLASS";
        this.addShapelessRecipesColors(materialName, count);
        this.addShapelessRecipesUndyed(materialName, undyedMaterialName, count);
    }

    private void addGlassPaneRecipes() {
        String materialName = "STAINED_GLASS_PANE";
        int count = 8;
        String undyedMaterialName = "GLASS_PANE";
        this.addShapelessRecipesColors(materialName, count);
        this.addShapelessRecipesUndyed(materialName, undyedMaterialName, count);
        // Panes can also be dyed directly from plain glass panes. These keys start with the undyed
        // name, so they stay distinct from the color-to-color keys.
        this.addShapelessRecipesUndyedToColor(undyedMaterialName, materialName, count);
    }

    private void addConcreteRecipes() {
        String materialName = "CONCRETE";
        int count = 8;
        this.addShapelessRecipesColors(materialName, count);
    }

    private void addConcretePowderRecipes() {
        String materialName = "CONCRETE_POWDER";
        int count = 8;
        this.addShapelessRecipesColors(materialName, count);
    }

    private void addWoolRecipes() {
        String materialName = "WOOL";
        int count = 1;
        // White wool is never used as an ingredient here, so with n colors this adds (n-1)*(n-1)
        // recipes instead of n*(n-1).
        this.addShapelessRecipesColors(materialName, count, true);
    }

    private void addCarpetRecipes() {
        String materialName = "CARPET";
        int count = 3;
        this.addShapelessRecipesColors(materialName, count);
    }

    private void addShapelessRecipesColors(String materialName, int count) {
        this.addShapelessRecipesColors(materialName, count, false);
    }

    private void addShapelessRecipesColors(String materialName, int count, boolean isWool) {
        // outer loop: color of the result, inner loop: color of the ingredient material
        for (String color : Colors.getColorMap().keySet()) {
            for (String materialColor : Colors.getColorMap().keySet()) {
                // don't add recipes if the same color is used
                if (color.equals(materialColor)) continue;

                // don't add wool recipes that use white wool as ingredient
                if (isWool && materialColor.equals("WHITE_")) continue;

                // the only difference between these names should be the prefixed color
                // Example:
                // key: WHITE_ORANGE_CONCRETE8
                // name input: ORANGE_CONCRETE
                // add key
                String ingredientMaterialName = materialColor + materialName;
                // The key includes the result color, the full ingredient name and the count. With
                // "WHITE_", "ORANGE_", "CONCRETE" and 8 this gives WHITE_ORANGE_CONCRETE8, which
                // is unique per pair.
                NamespacedKey key = new NamespacedKey(this, color + ingredientMaterialName + count);
                // Color keys end in an underscore and must form an existing Material constant with
                // the suffix. Otherwise valueOf throws IllegalArgumentException and stops
                // onEnable.
                ItemStack item = new ItemStack(Material.valueOf(color + materialName), count);

                ShapelessRecipe shapeless_recipe = new ShapelessRecipe(key, item);

                // ingredients
                // color dye material (ingredient 1)
                shapeless_recipe.addIngredient(Colors.getColorMap().get(color));
                // material (ingredient 2)
                shapeless_recipe.addIngredient(count, Material.valueOf(ingredientMaterialName));

                Bukkit.getServer().addRecipe(shapeless_recipe);
            }
        }
    }

    // Turns colored items of every color back into the undyed material using the neutral material.
    private void addShapelessRecipesUndyed(String materialName, String undyedMaterialName, int count) {
        for (String color : Colors.getColorMap().keySet()) {
            // coloredMaterialName = one of the used materials, e.g. LIME_STAINED_GLASS_PANE
            String coloredMaterialName = color + materialName;
            // The NEUTRAL_ prefix keeps these keys apart from the color-to-color keys of the same
            // material.
            NamespacedKey key = new NamespacedKey(this, "NEUTRAL_" + coloredMaterialName + count);
            // undyed material
            ItemStack item = new ItemStack(Material.valueOf(undyedMaterialName), count);

            ShapelessRecipe shapeless_recipe = new ShapelessRecipe(key, item);
            // ingredients
            // neutral material (ingredient 1)
            shapeless_recipe.addIngredient(neutralMaterial);
            // material (ingredient 2)
            shapeless_recipe.addIngredient(count, Material.valueOf(coloredMaterialName));

            Bukkit.getServer().addRecipe(shapeless_recipe);
        }
    }

    // Dyes the undyed material in every color.
    private void addShapelessRecipesUndyedToColor(String undyedMaterialName, String materialName, int count) {
        for (String color : Colors.getColorMap().keySet()) {
            // coloredMaterialName = one of the used materials, e.g. LIME_STAINED_GLASS_PANE
            String coloredMaterialName = color + materialName;
            NamespacedKey key = new NamespacedKey(this, undyedMaterialName + color + count);
            // colored material
            ItemStack item = new ItemStack(Material.valueOf(coloredMaterialName), count);

            ShapelessRecipe shapeless_recipe = new ShapelessRecipe(key, item);
            // ingredients
            // color dye material (ingredient 1)
            shapeless_recipe.addIngredient(Colors.getColorMap().get(color));
            // undyed material (ingredient 2)
            shapeless_recipe.addIngredient(count, Material.valueOf(undyedMaterialName));

            Bukkit.getServer().addRecipe(shapeless_recipe);
        }
    }
}
