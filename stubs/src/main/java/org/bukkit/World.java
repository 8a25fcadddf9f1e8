// Stand-in for the Bukkit server API: one world whose blocks are air unless set; it prints what changes in it.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class World {
	private final String name;
	private final Map<Block, Material> blocks = new HashMap<Block, Material>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	// The stand-in server's console
	public void print(String line) {
		System.out.println(line);
	}

	public Block getBlockAt(Location loc) {
		return new Block(this, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}

	public Material typeAt(Block block) {
		Material type = blocks.get(block);
		return type == null ? Material.AIR : type;
	}

	public void setTypeAt(Block block, Material type) {
		blocks.put(block, type);
		print("block " + block + " becomes " + type);
	}

	public void strikeLightning(Location loc) {
		print("lightning at " + loc);
	}

	public void createExplosion(Location loc, float power) {
		print("explosion of " + power + " at " + loc);
	}

	public void spawnArrow(Location loc, Vector direction, float speed, float spread) {
		print("arrow spawned at " + loc + " towards " + direction + " at speed " + speed);
	}
}
