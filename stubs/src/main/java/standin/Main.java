// Stand-in for the Bukkit server's start: runs the plugin jars given, ticks 20 times a second and reads console commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.World;

public class Main {

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
		Server server = new Server(new File("."));
		server.addWorld("world", World.Environment.NORMAL);
		server.addWorld("world_nether", World.Environment.NETHER);
		server.addWorld("world_the_end", World.Environment.THE_END);
		// Plugins load from the jars named as arguments, unlike Bukkit, which loads its plugins
		// folder.
		for (String jar : args) {
			server.loadPlugin(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, Main.class.getClassLoader()));
		}
		ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
		ticker.scheduleAtFixedRate(() -> {
			synchronized (server) {
				try {
					server.tick(1);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}, 50, 50, TimeUnit.MILLISECONDS);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// "stop" ends the loop here before dispatch; in Bukkit it is a command.
		while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
			synchronized (server) {
				try {
					if (!line.isBlank() && !server.dispatchCommand(server.getConsoleSender(), line)) {
						System.out.println("Unknown command.");
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		ticker.shutdownNow();
		synchronized (server) {
			server.shutdown();
		}
	}
}
