// Stand-in for the Bukkit server API: the chat colours the plug-in sends.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), AQUA('b'), GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
