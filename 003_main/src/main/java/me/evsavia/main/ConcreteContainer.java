/*
 * Holds the fixed list of concrete colour prefixes, each ending in an underscore so that appending
 * CONCRETE or CONCRETE_POWDER gives a material name. One instance is created lazily on the first
 * instance() call, and getColors returns a fresh copy so callers cannot alter the shared list.
 */
package me.evsavia.main;

import java.util.ArrayList;
import java.util.List;

public class ConcreteContainer {
	/**
	 * Only the list's initial capacity.
	 */
	private static final int colorCount = 15;
	
	public static ConcreteContainer unique = null;
	
	private List<String> colors;
	
	private ConcreteContainer() {
	  setColors();
	}
	
	
	
	public static ConcreteContainer instance() {
		if(unique == null) {
			unique = new ConcreteContainer();
		}
		return unique;
	}
	
	
	
	private void setColors() {
		colors = new ArrayList<String>(colorCount);
		colors.add("BLACK_");
		colors.add("BLUE_");
		colors.add("BROWN_");
		colors.add("CYAN_");
		colors.add("GREEN_");
		colors.add("LIGHT_BLUE_");
		colors.add("LIGHT_GRAY_");
		colors.add("LIME_");
		colors.add("MAGENTA_");
		colors.add("ORANGE_");
		colors.add("PINK_");
		colors.add("PURPLE_");
		colors.add("RED_");
		colors.add("WHITE_");
		colors.add("YELLOW_");  
	}
	
	
	
	public List<String> getColors() {
		ArrayList<String> copy = new ArrayList<>();
		for (String color : colors) {
			copy.add(color);
		}
		
		return copy;
	}
}
