// Stand-in for the Bukkit server API: one block of the stand-in world, equal to any other at the same spot.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Block getRelative(BlockFace face) {
		return getRelative(face, 1);
	}

	public Block getRelative(BlockFace face, int distance) {
		return new Block(world, x + face.x * distance, y + face.y * distance, z + face.z * distance);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return world.typeAt(this);
	}

	/**
	 * Stores the type and prints it, with none of the physics updates that Bukkit's setType
	 * applies.
	 */
	public void setType(Material type) {
		world.setTypeAt(this, type);
	}

	public int getY() {
		return y;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Block))
			return false;
		Block b = (Block) o;
		return world == b.world && x == b.x && y == b.y && z == b.z;
	}

	public int hashCode() {
		return (x * 31 + y) * 31 + z;
	}

	public String toString() {
		return x + " " + y + " " + z;
	}
}
