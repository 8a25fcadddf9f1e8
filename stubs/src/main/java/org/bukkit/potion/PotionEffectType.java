// Stand-in for the Bukkit server API: the potion effects in use.
package org.bukkit.potion;

public enum PotionEffectType {
	BLINDNESS, CONFUSION, POISON, SLOW, HARM
}
