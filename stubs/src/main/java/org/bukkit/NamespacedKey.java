// Stand-in for the Bukkit API: a key in a plugin's namespace, both lower case.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public final class NamespacedKey {

	private final String namespace;
	private final String key;

	public NamespacedKey(JavaPlugin plugin, String key) {
		this.namespace = plugin.getName().toLowerCase(Locale.ROOT);
		this.key = key.toLowerCase(Locale.ROOT);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof NamespacedKey && other.toString().equals(this.toString());
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.key;
	}
}
