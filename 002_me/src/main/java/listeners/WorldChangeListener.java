/*
 * Keeps the shared WorldContainer in step with player logins, logouts and world changes, then asks
 * the plugin to recheck its scheduler; these three handlers return early unless the empty-world
 * option is on. Leaving a bed records the player as sleeping on that world's tracked entry.
 */
package listeners;

import java.util.Map;

import me.evsavia.main.TimeControl;
import me.evsavia.main.TimeWorld;
import me.evsavia.main.WorldContainer;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/** Listener for changes in each world.<br>
 * Changes could be, for instance, that a player logs out/in.
 */
public class WorldChangeListener implements Listener {

	private static final WorldContainer worlds = WorldContainer.instance();
	private final TimeControl plugin;

	public WorldChangeListener(TimeControl plugin) {
		this.plugin = plugin;
	}

	private TimeControl getPlugin() {
		return this.plugin;
	}

	@EventHandler
	public void onLogin(PlayerLoginEvent e) {
		if (!TimeControl.emptyWorldOption)
			return;

		// The container is updated before checkScheduler runs, so the recheck sees this login.
		worlds.updateOnLoginForWorld(e.getPlayer().getWorld());
		this.getPlugin().checkScheduler();
	}

	@EventHandler
	public void onLogout(PlayerQuitEvent e) {
		if (!TimeControl.emptyWorldOption)
			return;

		worlds.updateOnLogoutForWorld(e.getPlayer().getWorld(), e.getPlayer());
		this.getPlugin().checkScheduler();
	}

	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent e) {
		if (!TimeControl.emptyWorldOption)
			return;

		// Unlike login and logout, a world change refreshes through updateByPlayers with the
		// plugin rather than a single world.
		worlds.updateByPlayers(this.plugin);
		this.getPlugin().checkScheduler();
	}

	@EventHandler
	public void onBedLeave(PlayerBedLeaveEvent e) {
		
		Map<World, TimeWorld> worldMap = worlds.getWorldMap();
		TimeWorld tWorld = worldMap.get(e.getPlayer().getWorld());
		// Worlds with no TimeWorld entry in the map are skipped, so nothing is recorded for them.
		if (tWorld != null)
			tWorld.addSleepingPlayer(e.getPlayer());
		
	}
}
