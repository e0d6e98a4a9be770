/*
 * Starts the Redye plugin on the stub server and checks the shapeless recipes it registers. load
 * optionally writes config.yml into a server folder, builds a Server, loads the plugin through the
 * test's own class loader and returns every registered recipe keyed by its namespaced key. Log
 * records from the Redye logger are captured with their level, so tests can pick out warnings and
 * info lines.
 */
package me.evsavia.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RedyeTest {

    @TempDir
    File folder;

    private final List<String> warnings = new ArrayList<>();

    {
        Logger.getLogger("Redye").addHandler(new Handler() {
            public void publish(LogRecord record) {
                // The level is stored in front of the message, which lets tests filter warnings by
                // the "WARNING " prefix.
                warnings.add(record.getLevel() + " " + record.getMessage());
            }
            public void flush() {}
            public void close() {}
        });
    }

    /** Loads Redye as the server does, with the given config.yml or the bundled one (null). */
    private Map<String, ShapelessRecipe> load(File serverFolder, String config) throws Exception {
        // With null no file is written, and the plugin is expected to save its bundled config
        // itself.
        if (config != null) {
            new File(serverFolder, "plugins/Redye").mkdirs();
            Files.writeString(new File(serverFolder, "plugins/Redye/config.yml").toPath(), config);
        }
        Server server = new Server(serverFolder);
        // Unlike BetterConcreteTest, Redye's classes come from the test's own loader, so they are
        // shared by every load in this run.
        server.loadPlugin(Redye.class.getClassLoader());
        List<Recipe> recipes = new ArrayList<>();
        server.recipeIterator().forEachRemaining(recipes::add);
        // toMap throws IllegalStateException on a repeated key, and the cast assumes the plugin
        // adds shapeless recipes only.
        return recipes.stream().collect(Collectors.toMap(r -> r.getKey().toString(), r -> (ShapelessRecipe) r));
    }

    private static List<Material> types(List<ItemStack> items) {
        return items.stream().map(ItemStack::getType).collect(Collectors.toList());
    }

    /**
     * A recipe yields 8 of the result from one item of first followed by 8 of second, and the list
     * comparison also checks that order.
     */
    private static void assertRecipe(ShapelessRecipe recipe, Material result, Material first, Material second) {
        assertEquals(result, recipe.getResult().getType());
        assertEquals(8, recipe.getResult().getAmount());
        List<Material> expected = new ArrayList<>(List.of(first));
        expected.addAll(java.util.Collections.nCopies(8, second));
        assertEquals(expected, types(recipe.getIngredientList()));
    }

    @Test
    void startAddsTheRecipesOfEveryGroup() throws Exception {
        Map<String, ShapelessRecipe> recipes = this.load(this.folder, null);

        assertTrue(new File(this.folder, "plugins/Redye/config.yml").isFile());
        assertTrue(this.warnings.contains("INFO This plugin was made by jdoe_mc."));
        assertEquals(1969, recipes.size());
        assertRecipe(recipes.get("redye:white_orange_concrete8"), Material.WHITE_CONCRETE, Material.WHITE_DYE, Material.ORANGE_CONCRETE);
        assertRecipe(recipes.get("redye:neutral_lime_stained_glass8"), Material.GLASS, Material.ICE, Material.LIME_STAINED_GLASS);
        assertRecipe(recipes.get("redye:glass_panered_8"), Material.RED_STAINED_GLASS_PANE, Material.RED_DYE, Material.GLASS_PANE);
        // With the default config no recipe takes WHITE_WOOL as an ingredient.
        assertTrue(recipes.values().stream().noneMatch(r -> types(r.getIngredientList()).contains(Material.WHITE_WOOL)));
    }

    @Test
    void invalidNeutralMaterialFallsBackToIceAndOnlyEnabledGroupsAreAdded() throws Exception {
        // A legacy name and a name that is not a Material at all must both be rejected the same
        // way; each gets its own server folder, so the configs do not mix.
        for (String name : List.of("LEGACY_ICE", "NO_SUCH_BLOCK")) {
            // The handler keeps adding records across loads, so the list is cleared to isolate
            // this load's warnings.
            this.warnings.clear();
            Map<String, ShapelessRecipe> recipes = this.load(new File(this.folder, name),
                    "neutral_material: " + name + "\nenabled_recipes:\n  glass: true\n  wool: false\n");

            // Exactly one warning is expected, and the neutral recipes then use ICE.
            assertEquals(List.of("WARNING neutral_material was no valid material name. Used ICE instead."),
                    this.warnings.stream().filter(w -> w.startsWith("WARNING")).collect(Collectors.toList()));
            assertEquals(240 + 16, recipes.size());
            assertRecipe(recipes.get("redye:neutral_blue_stained_glass8"), Material.GLASS, Material.ICE, Material.BLUE_STAINED_GLASS);
        }
    }
}
