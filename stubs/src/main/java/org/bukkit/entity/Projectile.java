// Stand-in for the Bukkit server API: an entity launched by a living one.
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {
	private final LivingEntity shooter;

	public Projectile(String name, LivingEntity shooter, Location location) {
		super(name, location);
		this.shooter = shooter;
	}

	public LivingEntity getShooter() {
		return shooter;
	}
}
