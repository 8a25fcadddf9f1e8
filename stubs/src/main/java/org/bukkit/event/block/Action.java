// Stand-in for the Bukkit server API: the clicks a player makes.
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
