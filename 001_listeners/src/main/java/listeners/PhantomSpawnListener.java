package listeners;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.scoreboard.Scoreboard;

public class PhantomSpawnListener implements Listener {

	//maximum distance (squared) of a player to all blocks, before phantoms can spawn
	private final double maxBlockSpawnDistance;
	
	//variables set in constructor
	private Scoreboard scoreboard;
	private String objName;
	private int maxObjValue;
	private List<GameMode> disabledGameModes;
	
	/**
	 * Create a new Listener to prevent phantom spawning if the specified scoreboard criteria is below the specified maximum value.
	 * @param objName the objective's name
	 * @param maxObjValue the maximum value of the objective
	 * @param disabledGameModes the gamemodes, in which phantoms should be disabled
	 */
	public PhantomSpawnListener(String objName, int maxObjValue, List<GameMode> disabledGameModes){
		// Squared so it compares directly with distanceSquared and skips a square root: 40 blocks
		// gives 40 * 40 = 1600.
		this.maxBlockSpawnDistance = Math.pow(40D, 2D);
		
		this.scoreboard = Bukkit.getServer().getScoreboardManager().getMainScoreboard();
		this.objName = objName;
		this.maxObjValue = maxObjValue;
		this.disabledGameModes = disabledGameModes;
	}
	
	private Scoreboard getScoreboard(){
		return this.scoreboard;
	}
	
	private String getObjName(){
		return this.objName;
	}
	
	private double getMaxBlockSpawnDistance(){
		return this.maxBlockSpawnDistance;
	}
	
	private int getMaxObjValue(){
		return this.maxObjValue;
	}
	
	private List<GameMode> getDisabledGameModes(){
		return this.disabledGameModes;
	}
	
	/**
	 * Prevent the spawning of phantoms on specified objective.
	 * @param e CreatureSpawnEvent
	 */
	@EventHandler
	public void onPhantomSpawn(CreatureSpawnEvent e){
		
		//return if event is canceled
		if (e.isCancelled()){
			// An event another listener already cancelled is left alone.
			return;
		}
		
		//return if spawned entity is not a phantom
		if (!(e.getEntity() instanceof Phantom)){
			return;
		}
		
		//return if spawn reason is not NATURAL
		if (!e.getSpawnReason().equals(CreatureSpawnEvent.SpawnReason.NATURAL)){
			// Only natural spawns are filtered; phantoms from spawners, eggs or commands are never
			// blocked here.
			return;
		}
		
		//loop through all entries in Scoreboard
		for (String name : this.getScoreboard().getEntries()){
			
			//save player by name
			Player p = Bukkit.getPlayerExact(name);
			
			// Entries without an online player by exact name, such as offline players, are
			// skipped.
			if (p != null){
				//check if the player's GM is disabling phantom spawning
				if (this.getDisabledGameModes().contains(p.getGameMode())){
					// An online player in a disabled game mode cancels the spawn with no distance
					// check. Cancellation is never undone later in the loop.
					e.setCancelled(true); //cancel and go on with the next entry
					continue;
				}
				
				//check if the player meets requirements to be alarmed
				if (this.getScoreboard().getObjective(this.getObjName()).getScore(name).getScore() < this.getMaxObjValue()
						&& e.getEntity().getWorld().equals(p.getWorld())
						&& e.getEntity().getLocation().distanceSquared(p.getLocation()) <= this.getMaxBlockSpawnDistance()){
					// One player in the same world within 40 blocks whose ticks since rest are below
					// the maximum is enough to block the spawn; a player in another world is skipped.
					e.setCancelled(true);
				}
			}
		}
	}
}
