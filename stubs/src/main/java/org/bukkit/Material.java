// Stand-in for the Bukkit server API: the block and item types in use.
package org.bukkit;

public enum Material {
	AIR, WEB, WATER, ICE, BOW, ARROW, SIGN_POST, IRON_CHESTPLATE
}
