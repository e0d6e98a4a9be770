package me.evsavia.main;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * Maps each color prefix, written with its trailing underscore, to the dye of that color. A
 * prefix followed by a suffix such as CONCRETE names a Material.
 */
public class Colors {

    private static final String[] colors = {"WHITE_", "ORANGE_", "MAGENTA_", "LIGHT_BLUE_", "YELLOW_", "LIME_", "PINK_", "GRAY_",
            "LIGHT_GRAY_", "CYAN_", "PURPLE_", "BLUE_", "BROWN_", "GREEN_", "RED_", "BLACK_"};

    private static final Map<String, Material> colorMap = new LinkedHashMap<>();

    static {
        for (String color : colors) {
            colorMap.put(color, Material.valueOf(color + "DYE"));
        }
    }

    public static Map<String, Material> getColorMap() {
        return colorMap;
    }
}
