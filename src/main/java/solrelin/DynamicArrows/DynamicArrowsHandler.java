package solrelin.DynamicArrows;

import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Type cycling, permission checks, cool-downs, stuns and block-area helpers used by the plugin.
 */
public class DynamicArrowsHandler {
	
	DynamicArrows da;
	
	DynamicArrowsHandler(DynamicArrows plugin){
		da = plugin;
	}
	
	// Checks to see if the player can use the type at all
	Boolean canUseType(Player player, String type){
		// Permission names are DA.arrows.<type> and DA.magic.<type>. The DA.arrows.* wildcard
		// grants magic types as well as arrow types. Normal and None need none, so cycling can
		// always fall back to them.
		if (type.equalsIgnoreCase("Normal") || type.equalsIgnoreCase("None"))
			return true;
		if(isArrow(type) && (player.hasPermission("DA.arrows." + type) || player.hasPermission("DA.arrows.*")))
			return true;
		if(isMagic(type) && (player.hasPermission("DA.magic." + type) || player.hasPermission("DA.arrows.*")))
			return true;
		return false;
	}
	
	// Toggles arrows
	void cycleArrows(Player player) {
		String name = player.getName();
		Quiver quiver = da.playerQuivers.get(name);
		// Current arrow type
		int typeNum = da.playerArrow.get(name);
		// Increment by one
		typeNum++;
		// Switch between possible arrow types
		String type;
		// Got another arrow type to toggle to, so save that
		if (typeNum < da.arrowAmt) {
			da.playerArrow.put(name, typeNum);
			type = da.arrowTypes[typeNum];
		}
		// Loop back to normal arrows
		else {
			da.playerArrow.put(name, 0);
			type = da.arrowTypes[0];
		}
		// If this arrow isn't enabled, or you're not holding any, recursive!
		if (!da.enabled.contains(type) || da.coolingTypes.get(name).contains(type) || (!quiver.contains(type) && !da.infinite.contains(type)) || !canUseType(player, type))
			cycleArrows(player);
		else
			// You now ready your type of arrow
			player.sendMessage(ChatColor.RED + "You ready your " + ChatColor.AQUA + type + ChatColor.RED + " arrows.");
	}

	// Toggles magical enchantments on the players arrows
	void cycleMagic(Player player) {
		String name = player.getName();
		Quiver quiver = da.playerQuivers.get(name);
		// Current enchantment
		int typeNum = da.playerMagic.get(name);
		// Increment by one
		typeNum++;
		// Switch between possible enchantment types
		String type;
		// Got another enchantment to toggle to, so save that
		if (typeNum < da.magicAmt) {
			da.playerMagic.put(name, typeNum);
			type = da.magicTypes[typeNum];

		}
		// If we're at the end of the list, go back to no enchantment
		else {
			da.playerMagic.put(name, 0);
			type = da.magicTypes[0];
			// Sent on every wrap to index 0, even when "None" is then skipped.
			player.sendMessage(ChatColor.BLUE + "You whisper under your breath, and the enchantment on your arrows fades.");
		}
		// If this enchantment isn't enabled, or you're not holding any, recursive!
		if (!da.enabled.contains(type) || da.coolingTypes.get(name).contains(type) || (!quiver.contains(type) && !da.infinite.contains(type)) || !canUseType(player, type))
			cycleMagic(player);
		else {
			// Settling on "None" sends nothing beyond the fade message above.
			if(!type.equalsIgnoreCase("None"))
				// You whisper your magical enchantment type
				player.sendMessage(ChatColor.BLUE + "You whisper under your breath, and your arrows become enchanted with " + ChatColor.AQUA + type + ChatColor.BLUE + ".");
		}
	}
	
	// Checks if the string is an arrow
	boolean isArrow(String type) {
		// Matching is case-insensitive against the type names.
		for (String aType : da.arrowTypes)
			if (aType.equalsIgnoreCase(type))
				return true;
		return false;
	}
	
	// Checks if the string is a magic enchantment
	boolean isMagic(String type) {
		for (String mType : da.magicTypes)
			if (mType.equalsIgnoreCase(type))
				return true;
		return false;
	}
	
	// Checks if a string can be parsed as an int
	protected boolean isInt(String num) {
		try {
			// Any parse failure, null included, yields false.
			Integer.parseInt(num);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	// Check all to see if player has armor
	boolean playerHasArmor(Player player) {
		// Any non-null armor slot counts as wearing armor.
		for (ItemStack item : player.getInventory().getArmorContents())
			if (item != null)
				return true;
		return false;
	}
	
	// Puts the type on cool-down and forces the player back to normal arrows
	void coolType(final Player player, final String type) {
		final String name = player.getName();
		final int time = da.coolTimes.get(type);
		// Add to our current cooling arrows
		HashSet<String> currCool = da.coolingTypes.get(name);
		currCool.add(type);
		da.coolingTypes.put(name, currCool);
		// Force to normal arrows
		da.playerArrow.put(name, 0);
		player.sendMessage(ChatColor.RED + "Your " + ChatColor.AQUA + type + ChatColor.RED + " arrow will cool for " + ChatColor.AQUA + time + ChatColor.RED + " seconds.");
		player.sendMessage(ChatColor.RED + "You ready your " + ChatColor.AQUA + "Normal" + ChatColor.RED + " arrows.");
		// Schedule removal of the cool-down
		da.sched.scheduleSyncDelayedTask(da, new Runnable() {
			// Runs on the server thread after the delay and clears only this type's cool-down.
			public void run() {
				// Remove from cooling types
				HashSet<String> currCoolNew = da.coolingTypes.get(name);
				currCoolNew.remove(type);
				// Notify player
				player.sendMessage(ChatColor.GREEN + "Your " + ChatColor.AQUA + type + ChatColor.GREEN + " arrow has finished cooling!");
			}
		}, time * 20);
	}
	
	// Stuns the player for a few seconds and makes them look like they're
	// daydreaming
	void stunPlayer(final Player player) {
		// If they're already stunned, no use double-piling this shit!
		if (da.stunned.contains(player))
			return;
		da.stunned.add(player);
		// Start stun time, in 3 seconds we stop
		player.sendMessage(ChatColor.RED + "You're hit with a heavy arrow, and you feel your consciousness slip...");
		player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 3 * 20, 1));
		player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 3 * 20, 50));
		da.sched.scheduleSyncDelayedTask(da, new Runnable() {
			public void run() {
				// No longer stunned
				da.stunned.remove(player);
				// Notify player
				player.sendMessage(ChatColor.BLUE + "You snap out of your daze!");
			}
		}, 3 * 20);
	}
	
	// Returns a HashSet of all Blocks surrounding center
	HashSet<Block> getTrapBlocks(Block center){
		// A 3×3 ring plus center at the hit level, and the center with its four side neighbours
		// one block above and below: 9 + 5 + 5 = 19 blocks.
		HashSet<Block> surrounding = new HashSet<Block>();
		// Above, center, and below block of center block
		Block[] centers = new Block[3];
		Block above = center.getRelative(BlockFace.UP);
		Block below = center.getRelative(BlockFace.DOWN);
		centers[0] = center;
		centers[1] = above;
		centers[2] = below;
		// Add all surrounding blocks around each of the centers
		for(Block x : centers){
			surrounding.add(x.getRelative(BlockFace.NORTH));
			surrounding.add(x.getRelative(BlockFace.EAST));
			surrounding.add(x.getRelative(BlockFace.SOUTH));
			surrounding.add(x.getRelative(BlockFace.WEST));
			// Only do diagonals if on the center level
			if(x.getY() == center.getY()){
				surrounding.add(x.getRelative(BlockFace.NORTH_EAST));
				surrounding.add(x.getRelative(BlockFace.SOUTH_EAST));
				surrounding.add(x.getRelative(BlockFace.SOUTH_WEST));
				surrounding.add(x.getRelative(BlockFace.NORTH_WEST));
			}
		}
		// Re-add the centers!
		surrounding.add(center);
		surrounding.add(above);
		surrounding.add(below);
		return surrounding;
	}

	// Returns a HashSet of the blocks around a four-block-high column above base
	HashSet<Block> getFreezeBlocks(Block base) {
		// Four levels of 8 neighbours each plus base and top: 32 + 2 = 34 blocks. The middle and
		// upper centers are left out, so the column is open inside at those two levels.
		HashSet<Block> surrounding = new HashSet<Block>();
		// Centers of each level
		Block[] centers = new Block[4];
		// Y-Levels of the freeze
		Block middle = base.getRelative(BlockFace.UP);
		Block upper = middle.getRelative(BlockFace.UP);
		Block top = upper.getRelative(BlockFace.UP);
		centers[0] = base;
		centers[1] = middle;
		centers[2] = upper;
		centers[3] = top;
		// Add all surrounding blocks around each of the centers
		for (Block x : centers) {
			surrounding.add(x.getRelative(BlockFace.NORTH));
			surrounding.add(x.getRelative(BlockFace.EAST));
			surrounding.add(x.getRelative(BlockFace.SOUTH));
			surrounding.add(x.getRelative(BlockFace.WEST));
			surrounding.add(x.getRelative(BlockFace.NORTH_EAST));
			surrounding.add(x.getRelative(BlockFace.SOUTH_EAST));
			surrounding.add(x.getRelative(BlockFace.SOUTH_WEST));
			surrounding.add(x.getRelative(BlockFace.NORTH_WEST));
		}
		// Re-add the center base, and the top
		surrounding.add(base);
		surrounding.add(top);
		return surrounding;
	}

}
