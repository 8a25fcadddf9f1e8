/*
 * Turns admin-written signs into shops, applies the effects of each player's selected special
 * arrow and enchantment, and keeps their quiver counts up to date. Most state sits on the plugin
 * object. Per-player maps keyed by name hold the selected arrow index, the selected magic index,
 * cooling types and the Quiver. The shops map is keyed by sign location. onPlayerJoin must run
 * before a player shoots or clicks, because the other handlers unbox or dereference those map
 * entries directly. Shop purchases add to a Quiver, and each landed arrow removes one of the
 * selected types and may start a cooldown.
 */
package solrelin.DynamicArrows;

import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class DynamicArrowsListener implements Listener {

	/**
	 * Plugin instance whose maps, handler, scheduler, random source and economy every handler here
	 * reads and writes.
	 */
	DynamicArrows da;
	
	// Original materials of the blocks that Splash has turned to water and not yet restored
	HashMap<Block, Material> splashed = new HashMap<Block, Material>();
	
	DynamicArrowsListener(DynamicArrows plugin) {
		da = plugin;
	}

	
	@EventHandler
	public void onSignChange(SignChangeEvent event) {
		Player player = event.getPlayer();
		
		// Non-admins get no message, and their sign is left as ordinary text.
		if (!player.hasPermission("DA.admin")) return;

		String tag = event.getLine(0);
		if (!tag.equalsIgnoreCase(da.shopTag)) return;

		String type = event.getLine(1);
		// Only the first two colon parts are read, so "10:5:3" still gives cost 10 and amount 5.
		String [] lineThree = event.getLine(2).split(":");
		String costStr = lineThree[0];
		// A third line without a colon has no amount, which isInt refuses.
		String amtStr = lineThree.length > 1 ? lineThree[1] : null;
		
		// Make sure the sign is formatted properly.
		if ((!da.handler.isArrow(type) && !da.handler.isMagic(type))
		||  !da.enabled.contains(type)
		||  !da.handler.isInt(costStr)
		||  !da.handler.isInt(amtStr)
		||  type.equalsIgnoreCase("Normal")
		||  type.equalsIgnoreCase("None")) {
			// Send help on proper format.
			
			if ((!da.handler.isArrow(type) && !da.handler.isMagic(type))
			 ||  type.equalsIgnoreCase("Normal")
			 ||  type.equalsIgnoreCase("None"))
				player.sendMessage(ChatColor.RED + type 
						+ " is not a valid arrow or enchantment type.");
			else if (!da.enabled.contains(type))
				player.sendMessage(ChatColor.RED + type + " is not enabled.");
			else if(!da.handler.isInt(costStr))
				player.sendMessage(ChatColor.RED + "Invalid cost integer.");
			else if(!da.handler.isInt(amtStr))
				player.sendMessage(ChatColor.RED + "Invalid amount integer.");
			
			// Because of the else-if chain, only the first failing check gets a specific message
			// before this format help.
			player.sendMessage(ChatColor.GREEN + "Proper formatting:");
			player.sendMessage(ChatColor.BLUE + "Line 1: " + ChatColor.AQUA + da.shopTag);
			player.sendMessage(ChatColor.BLUE + "Line 2:" + ChatColor.AQUA + " Type");
			player.sendMessage(ChatColor.BLUE + "Line 3:" + ChatColor.AQUA + " Cost:Amount");
			player.sendMessage(ChatColor.BLUE + "Line 4:" + ChatColor.AQUA + " (Anything)");
			
			// Cancelling the event keeps the malformed shop text from being applied to the sign.
			event.setCancelled(true);
			
			return;
		}
		
		Location loc = event.getBlock().getLocation();
		int cost = Integer.parseInt(costStr);
		int amount = Integer.parseInt(amtStr);
		DynamicShop shop = new DynamicShop(type, cost, amount);
		
		// The shop is keyed by the sign block's location, so a new shop sign at the same spot
		// replaces the old entry.
		da.shops.put(loc, shop);

		player.sendMessage(ChatColor.GREEN + "You have created a DynamicArrows shop!");
	}

	/**
	 * Only the broken block's own location is looked up, and non-admins are stopped by cancelling
	 * the break, which leaves the shop entry in place.
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
		Location loc = event.getBlock().getLocation();
		
		// Make sure that the block broken is in 
		// our shop hash map.
		if (!da.shops.containsKey(loc)) return;
		
		if (!player.hasPermission("DA.admin")) {
			player.sendMessage(ChatColor.RED + "You do not have permission to break DynamicArrow shops.");
			
			event.setCancelled(true);
			
			return;
		}

		// Remove the shop.
		da.shops.remove(loc);

		player.sendMessage(ChatColor.RED + "You have destroyed a DynamicArrows shop.");
	}

	/**
	 * The effect comes from the arrow and magic the shooter has selected when the arrow lands, not
	 * when it was fired. The handler applies any block or world effect at the landing point,
	 * spends one of each consumable selected type, and starts cooldowns.
	 */
	@EventHandler
	public void onProjectileHit(ProjectileHitEvent event) {
		
		// Get the projectile from the event
		Projectile proj = event.getEntity();
		
		// Make sure it's an arrow.
		if (!(proj instanceof Arrow)) return;
		
		Arrow arrow = (Arrow)proj;
		
		// Make sure the shooter is a player.
		LivingEntity shooter = arrow.getShooter();
		if (!(shooter instanceof Player)) return;
		
		Player player = (Player)shooter;
		String name = player.getName();
		Quiver quiv = da.playerQuivers.get(name);

		// Find the location of the hit
		Location hit = arrow.getLocation();
		// getBlockAt rounds the arrow's exact position down to the block that contains it.
		Block hitBlock = player.getWorld().getBlockAt(hit);
		
		// Get the arrow and magic type
		int aType = da.playerArrow.get(name);
		String aTypeName = da.arrowTypes[aType];
		
		int mType = da.playerMagic.get(name);
		String mTypeName = da.magicTypes[mType];

		// Handle the arrow effects.
		if (aTypeName.equalsIgnoreCase("Bolt")) {
			player.getWorld().strikeLightning(hit);
		} else if (aTypeName.equalsIgnoreCase("Blast")) {
			// Explosion power is 2.5.
			player.getWorld().createExplosion(hit, 2.5f);
		} else if (aTypeName.equalsIgnoreCase("Trap")) {
			// Only air blocks become webs and are recorded, so turning the recorded blocks back to
			// air after 200 ticks (10 seconds at 20 ticks per second) restores exactly what was
			// changed.
			final HashSet<Block> changed = new HashSet<Block>();
			
			for (Block x: da.handler.getTrapBlocks(hitBlock)) {
				if (x.getType().equals(Material.AIR)) {
					x.setType(Material.WEB);
					changed.add(x);
				}
			}
			
			// The scheduler runs the task on the main server thread after the delay. The anonymous
			// Runnable holds the final set of changed blocks.
			da.sched.scheduleSyncDelayedTask(da, new Runnable() {
				public void run() {
					for (Block x: changed) {
						x.setType(Material.AIR);
					}
					changed.clear();
				}
			}, 200L);
		}

		// Handle the magic effects.
		if(mTypeName.equalsIgnoreCase("Splash")) {
			// The hit block's material is kept so it can be restored after 120 ticks (6 seconds); a
			// block still water from an earlier Splash keeps the material from before that one.
			if (!splashed.containsKey(hitBlock))
				splashed.put(hitBlock, hitBlock.getType());
			// A repeat Splash on a block that is already water takes the stored original material
			// here, so the block is not restored to water.
			final Material origType = splashed.get(hitBlock);
			final Block water = hitBlock;
			hitBlock.setType(Material.WATER);
			
			da.sched.scheduleSyncDelayedTask(da, new Runnable() {
				public void run() {
					water.setType(origType);
					splashed.remove(water);
				}
			}, 120L);
		} else if(mTypeName.equalsIgnoreCase("Barrage")) {
			// Get 9 blocks above the block hit and assign 
			// a location out of that.
			Location center = hitBlock.getRelative(BlockFace.UP, 9).getLocation();
			
			// Spawns 30 arrows around a point 9 blocks above the hit. Each horizontal offset is
			// Gaussian with standard deviation 2.3, so about 95% fall within 4.6 blocks on each
			// axis.
			for (int i = 0; i < 30; i++) {
				// Scatter from center
				double x = center.getX() + (da.rand.nextGaussian()*2.3);
				double y = center.getY();
				double z = center.getZ() + (da.rand.nextGaussian()*2.3);
	
				// Random location
				Location ranLoc = new Location(player.getWorld(), x, y, z);
	
				Vector direction = new Vector(0, 10, 0);
				// The negative speed reverses the upward direction vector, so the arrows fly
				// downward. These arrows have no player shooter, so when they land this handler
				// returns at the shooter check and does not chain another Barrage.
				player.getWorld().spawnArrow(ranLoc, direction, -5, 0);
			}
		}
		
		// Check for arrow quantity updates
		if (!aTypeName.equalsIgnoreCase("Normal") 
		&&  !da.infinite.contains(aTypeName)) {
			quiv.remove(aTypeName);
			
			if (!quiv.contains(aTypeName)) {
				da.playerArrow.put(name, 0);
				player.sendMessage(ChatColor.RED + "You have run out of " + ChatColor.AQUA
						+ aTypeName + ChatColor.RED + " arrows, so you ready your " 
						+ ChatColor.AQUA + "Normal" + ChatColor.RED + " arrows.");		
			}
		}

		// Only cool special arrow types that have
		// a nonzero cool time.
		if (!aTypeName.equalsIgnoreCase("Normal")
		&&  (da.coolTimes.get(aTypeName) != 0)) {
			da.handler.coolType(player, aTypeName);
		}
		
		// Check for magic effect quantity updates
		if (!mTypeName.equalsIgnoreCase("None") 
		&& !da.infinite.contains(mTypeName)) {
			quiv.remove(mTypeName);
			
			if (!quiv.contains(mTypeName)) {
				da.playerMagic.put(name, 0);
				player.sendMessage(ChatColor.RED + "You have exhausted your " + ChatColor.AQUA
						+ mTypeName + ChatColor.RED + " enchantment charges, and the enchantment fades away.");		
			}
		}

		if (!mTypeName.equalsIgnoreCase("None")
		&& (da.coolTimes.get(mTypeName) != 0)) {
			da.handler.coolType(player, mTypeName);
		}
	}
	
	/**
	 * Registered for the general damage event and then narrowed to arrows fired by players. This
	 * handler only changes damage and applies status effects, while counts and cooldowns are
	 * handled when the projectile lands.
	 */
	@EventHandler
	public void onEnityDamageByEntity(EntityDamageEvent event) {
		
		// Check to ensure it's an entity-on-entity damage event
		if (!(event instanceof EntityDamageByEntityEvent)) return;
		
		EntityDamageByEntityEvent newEv = (EntityDamageByEntityEvent)event;
		
		// Ensure that the event is projectile-related
		if (!event.getCause().equals(EntityDamageEvent.DamageCause.PROJECTILE)
		||  !(newEv.getDamager() instanceof Arrow)) return;


		Arrow arrow = (Arrow) newEv.getDamager();

		// Ensure that the arrow was shot by a player
		if (!(arrow.getShooter() instanceof Player)) return;
		
		Player player = (Player)arrow.getShooter();
		String name = player.getName();
		Entity damagedEnt = newEv.getEntity();

		// Get the arrow and magic type
		int aType = da.playerArrow.get(name);
		String aTypeName = da.arrowTypes[aType];
		
		int mType = da.playerMagic.get(name);
		String mTypeName = da.magicTypes[mType];
		
		if (aTypeName.equalsIgnoreCase("Stinger")
		&&  (damagedEnt instanceof LivingEntity)) {
			LivingEntity damaged = (LivingEntity)damagedEnt;
			
			// Poison lasts 200 ticks (10 seconds) at amplifier 2, which is level III.
			damaged.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 200, 2));
			
			if (damaged instanceof Player) {
				Player damagedPlayer = (Player)damaged;
				
				damagedPlayer.sendMessage(ChatColor.RED 
						+ "You are hit with an arrow, and feel quesy...");
			}
			
		} else if (aTypeName.equalsIgnoreCase("Slowing")
		&&  (damagedEnt instanceof LivingEntity)) {
			LivingEntity damaged = (LivingEntity)damagedEnt;
			
			// Slowness lasts 60 ticks (3 seconds) at amplifier 2.
			damaged.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60, 2));
			
			if (damaged instanceof Player) {
				Player damagedPlayer = (Player)damaged;
				
				damagedPlayer.sendMessage(ChatColor.RED 
						+ "You are hit with an arrow, and feel lethargic...");
			}
		} else if (aTypeName.equalsIgnoreCase("Heavy")
		&&  (damagedEnt instanceof Player)) {
			Player damagedPlayer = (Player)damagedEnt;
			
			da.handler.stunPlayer(damagedPlayer);
			
		} else if (aTypeName.equalsIgnoreCase("Piercing")
		&&  (damagedEnt instanceof Player)) {
			Player damagedPlayer = (Player)damagedEnt;
			
			// Piercing and Barbed are mirror images: Piercing doubles the damage against an
			// armoured player and Barbed doubles it against an unarmoured one, so a hit of 6
			// becomes 12.
			int damage = newEv.getDamage();

			if (da.handler.playerHasArmor(damagedPlayer))
				newEv.setDamage(damage * 2);
			
		} else if (aTypeName.equalsIgnoreCase("Barbed")
		&&  (damagedEnt instanceof Player)) {
			Player damagedPlayer = (Player)damagedEnt;
			
			int damage = newEv.getDamage();

			// If the damage ent has no armor, increase the damage.
			if (!da.handler.playerHasArmor(damagedPlayer))
				newEv.setDamage(damage * 2);
		}
		
		if (mTypeName.equalsIgnoreCase("Healing")
		&&  (damagedEnt instanceof Player)) {
			Player damagedPlayer = (Player)damagedEnt;

			// A shooter hitting themselves with Healing returns here, so they take the normal
			// arrow damage with no heal.
			if (player.equals(damagedPlayer))
				return;
			
			// The damage is cancelled to zero and 10 health is added, capped at 20. For example,
			// 15 becomes 25, which is clamped to 20.
			event.setDamage(0);
			
			int health = damagedPlayer.getHealth();
			health += 10;
			
			if (health <= 20)
				damagedPlayer.setHealth(health);
			else
				damagedPlayer.setHealth(20);
			
			damagedPlayer.sendMessage(ChatColor.GREEN 
					+ "You are hit with an arrow, but your wounds strangely heal!");
			
		} else if (mTypeName.equalsIgnoreCase("Harming")
		&&  (damagedEnt instanceof LivingEntity)) {
			LivingEntity damaged = (LivingEntity)damagedEnt;
			
			// Instant harming at amplifier 1, which is level II.
			damaged.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 40, 1));
			
			if (damaged instanceof Player) {
				Player damagedPlayer = (Player)damaged;
				
				damagedPlayer.sendMessage(ChatColor.RED 
						+ "You are hit with an arrow, and the pain spreads through your body...");
			}
		} else if (mTypeName.equalsIgnoreCase("Freeze")
		&&  (damagedEnt instanceof LivingEntity)) {
			LivingEntity damaged = (LivingEntity)damagedEnt;
			// Air blocks around the block at the target's feet become ice and are set back to air
			// after 140 ticks (7 seconds). Only blocks that were air are recorded.
			Block orig = damaged.getLocation().getBlock();
			
			// Stores all the blocks that have been changed.
			// It reverts them all in a delayedtask
			final HashSet<Block> changed = new HashSet<Block>();
			
			for (Block x: da.handler.getFreezeBlocks(orig)) {
				if (x.getType().equals(Material.AIR)) {
					x.setType(Material.ICE);
					changed.add(x);
				}
			}

			// Change back to original blocks
			da.sched.scheduleSyncDelayedTask(da, new Runnable() {
				public void run() {
					for (Block x: changed) {
						x.setType(Material.AIR);
					}
					changed.clear();					
				}
			}, 140L);
			
		} else if (mTypeName.equalsIgnoreCase("Pull")
		&&  (damagedEnt instanceof LivingEntity)) {
			LivingEntity damaged = (LivingEntity)damagedEnt;
			
			// The target is moved to the shooter's current location.
			damagedEnt.teleport(player);
			
			if (damaged instanceof Player) {
				Player damagedPlayer = (Player)damaged;
				
				damagedPlayer.sendMessage(ChatColor.RED 
						+ "You are hit with an arrow, and yanked through space!");
			}
		} else if (mTypeName.equalsIgnoreCase("Transfusion")
		&&  (damagedEnt instanceof LivingEntity)) {
			// Damage is fixed at 4 whatever the arrow would have dealt, and the shooter gains 4
			// health capped at 20. For example, 18 becomes 22, which is clamped to 20.
			newEv.setDamage(4);
			
			int health = player.getHealth();
			
			health += 4;
			
			if (health <= 20)
				player.setHealth(health);
			else
				player.setHealth(20);			
		}
	}
	
	/**
	 * Unlike the hit handlers, this one reads the selection at the moment of firing, and it sets
	 * Blaze arrows on fire for 100 ticks.
	 */
	@EventHandler
	public void onEntityShootBowEvent(EntityShootBowEvent event) {
		if (!(event.getEntity() instanceof Player)
		||  !(event.getProjectile() instanceof Arrow)) return;
		
		Player player = (Player)event.getEntity();
		Arrow arrow = (Arrow)event.getProjectile();
		String name = player.getName();

		// Get the arrow type
		int aType = da.playerArrow.get(name);
		String aTypeName = da.arrowTypes[aType];
		
		if (aTypeName.equalsIgnoreCase("Blaze")) {
			arrow.setFireTicks(100);
		}
	}
	
	/**
	 * Fills in only the entries that are missing, so a player who rejoins keeps their selections,
	 * cooldown set and quiver. A new Quiver is given the plugin's infinite set.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		String name = player.getName();
		
		if (!da.playerArrow.containsKey(name))
			da.playerArrow.put(name, 0);
		
		if (!da.playerMagic.containsKey(name))
			da.playerMagic.put(name, 0);

		if (!da.coolingTypes.containsKey(name)) {
			HashSet<String> types = new HashSet<String>();
			da.coolingTypes.put(name, types);
		}
		
		if (!da.playerQuivers.containsKey(name)) {
			Quiver q = new Quiver(da.quiverSize, da.infinite);
			da.playerQuivers.put(name, q);
		}
	}
	
	/**
	 * Left-clicking air with a bow cycles the arrow type, and left-clicking air with arrows in
	 * hand cycles the enchantment. The Quiver is fetched before the action check, so it is looked
	 * up on every interaction.
	 */
	@EventHandler
	public void onPlayerCycleArrows(PlayerInteractEvent event) {
		Action act = event.getAction();
		Player player = event.getPlayer();
		String name = player.getName();
		Quiver q = da.playerQuivers.get(name);
		Material inHand = player.getItemInHand().getType();

		if (!act.equals(Action.LEFT_CLICK_AIR))
			return;

		if (inHand.equals(Material.BOW)) {
			if (player.hasPermission("DA.arrows.use")) {
				
				if (q.arrowsAvailable())
					da.handler.cycleArrows(player);
				else
					player.sendMessage(ChatColor.RED 
							+ "You have no special arrows to draw.");
				
			}
		} else if (inHand.equals(Material.ARROW)) {
			if (player.hasPermission("DA.magic.use")) {
				
				if (q.magicAvailable())
					da.handler.cycleMagic(player);
				else
					player.sendMessage(ChatColor.RED 
							+ "You have no enchantments to cast.");
				
			}
		}
	}
	
	/**
	 * Handles a right-click on a shop sign. It checks permission for the type's category, then the
	 * balance, then the per-type carry limit, then quiver space, and charges only after all of
	 * these pass.
	 */
	@EventHandler
	void onPlayerBuyArrows(PlayerInteractEvent event) {
		Action act = event.getAction();
		Player player = event.getPlayer();
		String name = player.getName();

		if (!act.equals(Action.RIGHT_CLICK_BLOCK))
			return;
		
		// Retrieve shop info
		Location loc = event.getClickedBlock().getLocation();
		
		// If the block isn't a shop, cancel the function
		if (!da.shops.containsKey(loc))
			return;
		
		// Retrieve shop information
		DynamicShop shop = da.shops.get(loc);
		String type = shop.type;
		int cost = shop.cost;
		int amount = shop.amount;

		// If the player doesn't have permission to use the
		// arrows from this shop, cancel the function.
		if (da.handler.isArrow(type) 
		&& !da.handler.canUseType(player, type)) {
			player.sendMessage(ChatColor.RED 
					+ "You do not have permission to buy this arrow type.");
			
			return;
		} else if (da.handler.isMagic(type) 
		&& !da.handler.canUseType(player, type)) {
			player.sendMessage(ChatColor.RED 
					+ "You do not have permission to buy this enchantment type.");
			
			return;
		}
		
		// Make sure the player can afford the arrows
		double bal = da.economy.getBalance(name);
		
		// The balance is a double, while cost is an int that is widened for the comparison.
		if (bal < cost) {
			player.sendMessage(ChatColor.RED + "You can't afford to purchase this.");
			return;
		}
		
		// Grab the number of said arrows that
		// the player holds and add the purchased amount
		// in as well.
		Quiver quiv = da.playerQuivers.get(name);
		int projAmt = quiv.getTypeAmount(type) + amount;
		
		// Determine purchased object type
		String arrowType = "";
		if (da.handler.isArrow(type))
			arrowType = " arrows.";
		else if (da.handler.isMagic(type))
			arrowType = " enchantments.";
		
		// Player can't hold more than the max for this type
		if (da.maxHeld.get(type) < projAmt && da.maxHeld.get(type) > 0) {
			player.sendMessage(ChatColor.RED 
					+ "You can't carry any more " 
					+ ChatColor.AQUA + type
					+ ChatColor.RED + arrowType);
			
			return;
		}

		// Ensure there is room in the quiver
		int projTotAmt = quiv.totalArrows + amount;
		
		// The same rule applies here: a quiver size of 0 or less means unlimited space.
		if (quiv.size < projTotAmt && quiv.size > 0) {
			player.sendMessage(ChatColor.RED + "Your quiver is full!");
			return;
		}
		
		// Money is taken before the arrows are added, and only once every refusal check has
		// passed.
		da.economy.withdrawPlayer(name, cost);
		
		quiv.add(type, amount);
		
		int quivAmt = quiv.getTypeAmount(type);

		// Generate message that helps player determine
		// how many things they purchased
		arrowType = "";
		// The singular noun is used only when exactly one item is bought, for example "1 Bolt
		// arrow." against "5 Bolt arrows."
		if (da.handler.isArrow(type)) {
			arrowType = "arrow.";
			
			if(amount > 1)
				arrowType = "arrows.";
				
		} else if (da.handler.isMagic(type)) {
			arrowType = "enchantment.";
			
			if(amount > 1)
				arrowType = "enchantments.";
		}
		
		// Send them a message on what they purchased
		player.sendMessage(ChatColor.BLUE + "You purchased " + ChatColor.AQUA + amount
				+ " " + type + ChatColor.BLUE + " " + arrowType);
		
		// The second line shows the player's new total of this type after the purchase.
		player.sendMessage(ChatColor.AQUA + type + ": " 
				+ ChatColor.BLUE + quivAmt);
	}
}
