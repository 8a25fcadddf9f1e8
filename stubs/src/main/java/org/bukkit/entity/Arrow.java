// Stand-in for the Bukkit server API: an arrow shot from a bow.
package org.bukkit.entity;

import org.bukkit.Location;

public class Arrow extends Projectile {
	public Arrow(LivingEntity shooter, Location location) {
		super("arrow of " + shooter.getName(), shooter, location);
	}
}
