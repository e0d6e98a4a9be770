// Stand-in for the Bukkit API: a player has gone to another world.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChangedWorldEvent extends PlayerEvent {

	public PlayerChangedWorldEvent(Player player) {
		super(player);
	}
}
