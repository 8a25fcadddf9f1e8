// Stand-in for the Bukkit server API: a player's armour slots, null where empty.
package org.bukkit.inventory;

public class PlayerInventory {
	private final ItemStack[] armor = new ItemStack[4];

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void setChestplate(ItemStack item) {
		armor[2] = item;
	}
}
