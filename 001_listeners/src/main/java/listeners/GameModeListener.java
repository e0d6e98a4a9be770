package listeners;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.scoreboard.Objective;

public class GameModeListener implements Listener {

	//variables set in constructor
	private Objective objective;
	private List<GameMode> enabledGameModes;
	private String stopResetPermission;
	
	/**
	 * Create a new Listener to reset the specified objective's score of a player who changes into one of the specified gamemodes.
	 * @param objective the objective whose score is reset
	 * @param enabledGameModes the gamemodes, in which the score should be reset
	 * @param stopResetPermission the permission of players whose score is never reset
	 */
	public GameModeListener(Objective objective, List<GameMode> enabledGameModes, String stopResetPermission){
		this.objective = objective;
		this.enabledGameModes = enabledGameModes;
		this.stopResetPermission = stopResetPermission;
	}
	
	private Objective getObjective(){
		return this.objective;
	}
	
	private List<GameMode> getEnabledGameModes(){
		return this.enabledGameModes;
	}
	
	private String getStopResetPermission(){
		return this.stopResetPermission;
	}
	
	/**
	 * Reset the score of a player who changes into an enabled gamemode, so the count of ticks since rest starts again.
	 * @param e PlayerGameModeChangeEvent
	 */
	@EventHandler(ignoreCancelled = true)
	public void onGameModeChange(PlayerGameModeChangeEvent e){
		
		if (this.getEnabledGameModes().contains(e.getNewGameMode()) && !e.getPlayer().hasPermission(this.getStopResetPermission())){
			this.getObjective().getScore(e.getPlayer().getName()).setScore(0);
		}
	}
}
