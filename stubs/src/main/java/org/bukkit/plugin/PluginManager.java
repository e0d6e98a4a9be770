// Stand-in for the Bukkit server's plugin manager: sends events to the @EventHandler methods of registered listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private record Handler(JavaPlugin plugin, Listener listener, Method method, boolean ignoreCancelled) {
	}

	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null) {
				method.setAccessible(true);
				this.handlers.add(new Handler(plugin, listener, method, annotation.ignoreCancelled()));
			}
		}
	}

	/**
	 * Removes the handlers of a listener, or of all listeners of a plugin.
	 */
	public void unregisterAll(Object listenerOrPlugin) {
		this.handlers.removeIf(h -> h.listener == listenerOrPlugin || h.plugin == listenerOrPlugin);
	}

	/**
	 * @return the listener of each handler method that the plugin registered
	 */
	public List<Listener> getRegisteredListeners(JavaPlugin plugin) {
		return this.handlers.stream().filter(h -> h.plugin == plugin).map(Handler::listener).toList();
	}

	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<>(this.handlers)) {
			if (handler.method.getParameterTypes()[0].isInstance(event) && !(handler.ignoreCancelled && event.isCancelled())) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
