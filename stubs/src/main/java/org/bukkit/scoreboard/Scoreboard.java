// Stand-in for the Bukkit API and server: a scoreboard and its objectives.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Scoreboard {

	private final Map<String, Objective> objectives = new LinkedHashMap<>();

	public Objective getObjective(String name) {
		return this.objectives.get(name);
	}

	public Objective registerNewObjective(String name, String criteria, String displayName) {
		if (this.objectives.containsKey(name)) {
			throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		}
		Objective objective = new Objective(criteria);
		this.objectives.put(name, objective);
		return objective;
	}

	/**
	 * @return the entries that have a score in any objective
	 */
	public Set<String> getEntries() {
		Set<String> entries = new HashSet<>();
		for (Objective objective : this.objectives.values()) {
			entries.addAll(objective.scores.keySet());
		}
		return entries;
	}
}
