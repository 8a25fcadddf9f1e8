// Stand-in for the Bukkit server API: a player, with the permissions and items the stand-in server gives it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
	// Chat lines received, colour codes left out
	public final List<String> messages = new ArrayList<String>();
	public final Set<String> permissions = new HashSet<String>();
	public boolean op;
	public Material inHand = Material.AIR;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name, Location location) {
		super(name, location);
	}

	public void sendMessage(String message) {
		messages.add(message.replaceAll("\u00a7.", ""));
		getWorld().print(getName() + " is told: " + messages.get(messages.size() - 1));
	}

	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return new ItemStack(inHand);
	}
}
