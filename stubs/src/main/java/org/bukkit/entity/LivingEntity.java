// Stand-in for the Bukkit server API: an entity with health and potion effects.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;

public class LivingEntity extends Entity {
	private int health = 20;

	public LivingEntity(String name, Location location) {
		super(name, location);
	}

	public boolean addPotionEffect(PotionEffect effect) {
		getWorld().print(getName() + " gets " + effect);
		return true;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
		getWorld().print(getName() + " has health " + health);
	}
}
