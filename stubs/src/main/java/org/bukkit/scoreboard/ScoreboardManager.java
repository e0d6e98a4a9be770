// Stand-in for the Bukkit API and server: holds the main scoreboard.
package org.bukkit.scoreboard;

public class ScoreboardManager {

	private final Scoreboard mainScoreboard = new Scoreboard();

	public Scoreboard getMainScoreboard() {
		return this.mainScoreboard;
	}
}
