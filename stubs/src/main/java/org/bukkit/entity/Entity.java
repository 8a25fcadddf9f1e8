// Stand-in for the Bukkit server API: something at a spot in the world; it prints what the plug-in changes.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
	private final String name;
	private Location location;

	public Entity(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Entity destination) {
		location = destination.getLocation();
		getWorld().print(name + " teleported to " + location);
		return true;
	}

	public void setFireTicks(int ticks) {
		getWorld().print(name + " burns for " + ticks + " ticks");
	}
}
