// Stand-in for the Bukkit API and server: an objective, which keeps a score for each entry.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Objective {

	private final String criteria;
	final Map<String, Integer> scores = new HashMap<>();

	Objective(String criteria) {
		this.criteria = criteria;
	}

	public String getCriteria() {
		return this.criteria;
	}

	public Score getScore(String entry) {
		return new Score(this, entry);
	}
}
