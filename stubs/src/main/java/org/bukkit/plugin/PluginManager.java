// Stand-in for the Bukkit server API: hands each event to the listener methods that take its type.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final World console;
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public PluginManager(World console) {
		this.console = console;
	}

	// Every @EventHandler method with one parameter, public or not
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				method.setAccessible(true);
				handlers.add(new Object[] { listener, method });
			}
		}
	}

	// What a handler throws is printed, as a server logs it, and the other handlers still run
	public void callEvent(Event event) {
		String name = event.getClass().getSimpleName();
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (!method.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				method.invoke(handler[0], event);
			} catch (Exception e) {
				console.print("could not pass " + name + " to " + method.getName() + ": " + (e.getCause() == null ? e : e.getCause()));
			}
		}
		if (event.isCancelled())
			console.print(name + " cancelled");
	}
}
