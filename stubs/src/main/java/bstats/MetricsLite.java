// Stand-in for the bStats metrics client, whose server can't be reached: it sends nothing.
package bstats;

import org.bukkit.plugin.java.JavaPlugin;

public class MetricsLite {

	public MetricsLite(JavaPlugin plugin) {
	}
}
