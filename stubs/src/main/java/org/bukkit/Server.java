// Stand-in for the Bukkit server API: the services one server offers its plug-ins.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager;
	private final ServicesManager servicesManager = new ServicesManager();
	private final World world = new World("world");

	public Server() {
		pluginManager = new PluginManager(world);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/**
	 * Knows only the one world named world, where Bukkit's server can hold many.
	 */
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}
}
