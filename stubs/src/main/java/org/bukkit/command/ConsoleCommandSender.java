// Stand-in for the Bukkit server's console: it holds every permission and prints what it is sent.
package org.bukkit.command;

import net.md_5.bungee.api.ChatColor;

public class ConsoleCommandSender implements CommandSender {

	@Override
	public void sendMessage(String message) {
		System.out.println(ChatColor.stripColor(message));
	}

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}
}
