/*
 * Sets the plugin up and down and answers the /quiv command. onEnable creates the helper objects,
 * registers the listener, fills the shared collections, builds the fixed type lists, looks up a
 * Vault economy and loads config.yml, creating it first when the data folder is missing; onDisable
 * writes quivers and shops back. The package-visible collections are shared with the listener,
 * handler and config manager, mostly keyed by player name.
 */
package solrelin.DynamicArrows;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class DynamicArrows extends JavaPlugin {

	// Plugin class hierarchy
	DynamicArrowsListener listen;
	DynamicArrowsHandler handler;
	ConfigManager manager;
	BukkitScheduler sched;
	Random rand;
	Economy economy;

	// Instance vars
	HashMap<String, Integer> playerArrow;
	/**
	 * playerArrow and playerMagic map a player name to an index into arrowTypes or magicTypes;
	 * index 0 is Normal or None.
	 */
	HashMap<String, Integer> playerMagic;
	/**
	 * Cool-down per type in seconds; coolType multiplies by 20 to schedule in ticks, so 5 becomes
	 * 100 ticks.
	 */
	HashMap<String, Integer> coolTimes;
	HashMap<String, Integer> maxHeld;
	/**
	 * Per player, the types now cooling: coolType adds one and its delayed task removes it again.
	 */
	HashMap<String, HashSet<String>> coolingTypes;
	HashMap<String, Quiver> playerQuivers;
	HashMap<Location, DynamicShop> shops;

	// Instance sets
	HashSet<String> enabled;
	/**
	 * Types shown as Plenty and allowed by cycling without any held; the same set is passed to
	 * each loaded Quiver.
	 */
	HashSet<String> infinite;
	HashSet<Player> stunned;

	// Types and defaults
	String[] arrowTypes;
	String[] magicTypes;
	/**
	 * arrowAmt and magicAmt size the type arrays and set where cycling wraps back to index 0, so
	 * each must match the names filled in.
	 */
	int arrowAmt;
	int magicAmt;
	int quiverSize;
	String shopTag;

	/**
	 * Collections are created before the type lists and before loadConfig, which adds into them;
	 * createConfig on first start needs quiverSize and the type arrays already set.
	 */
	public void onEnable() {
		// Initialize plugin classes
		listen = new DynamicArrowsListener(this);
		handler = new DynamicArrowsHandler(this);
		manager = new ConfigManager(this);
		sched = getServer().getScheduler();
		rand = new Random();
		economy = null;

		// Register events
		getServer().getPluginManager().registerEvents(listen, this);

		// Initialize defaults and collections
		arrowAmt = 10;
		magicAmt = 8;
		quiverSize = 30;
		shopTag = "[DynArrows]";
		playerArrow = new HashMap<String, Integer>();
		playerMagic = new HashMap<String, Integer>();
		playerQuivers = new HashMap<String, Quiver>();
		shops = new HashMap<Location, DynamicShop>();
		coolTimes = new HashMap<String, Integer>();
		maxHeld = new HashMap<String, Integer>();
		coolingTypes = new HashMap<String, HashSet<String>>();
		enabled = new HashSet<String>();
		infinite = new HashSet<String>();
		stunned = new HashSet<Player>();
		// Default
		enabled.add("None");
		// Normal and None are always enabled because createConfig writes no section for them, so
		// cycling can always come back to them.
		enabled.add("Normal");
		populateArrowTypes();
		populateMagicTypes();

		// Setup economy
		setupEconomy();

		// Load configuration
		if (this.getDataFolder().exists()) {
			// An existing data folder means config.yml is read as is; on first start the defaults
			// are written and then read back.
			manager.loadConfig();
		} else {
			manager.createConfig();
			manager.loadConfig();
		}
		System.out.println("[DynamicArrows] v" + this.getDescription().getVersion() + " Enabled!");
	}

	public void onDisable() {
		manager.writeConfig();
		System.out.println("[DynamicArrows] v" + this.getDescription().getVersion() + " Disabled.");
	}

	// Utilize Vault to obtain economy provider
	private boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = this.getServer().getServicesManager().getRegistration(Economy.class);
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
		}
		return (economy != null);
	}

	// Build array of normal arrow types
	private void populateArrowTypes() {
		// Array order is the cycling order and the index stored in playerArrow, so index 6 is
		// Blaze.
		arrowTypes = new String[arrowAmt];
		arrowTypes[0] = "Normal";
		arrowTypes[1] = "Stinger";
		arrowTypes[2] = "Bolt";
		arrowTypes[3] = "Blast";
		arrowTypes[4] = "Piercing";
		arrowTypes[5] = "Barbed";
		arrowTypes[6] = "Blaze";
		arrowTypes[7] = "Slowing";
		arrowTypes[8] = "Heavy";
		arrowTypes[9] = "Trap";
	}

	// Build array of magic arrow types
	private void populateMagicTypes() {
		magicTypes = new String[magicAmt];
		magicTypes[0] = "None";
		magicTypes[1] = "Healing";
		magicTypes[2] = "Harming";
		magicTypes[3] = "Freeze";
		magicTypes[4] = "Pull";
		magicTypes[5] = "Transfusion";
		magicTypes[6] = "Splash";
		magicTypes[7] = "Barrage";
	}

	// Intercepts commands
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Only players have a quiver; anyone else, such as the console, is told so.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players have a quiver.");
			return true;
		}
		Player player = (Player) sender;
		String name = player.getName();
		String cmdName = cmd.getName();
		Quiver quiver = playerQuivers.get(name);
		// With one argument the command lists arrows, enchantments or free space; with none it
		// shows the current selection.
		if (cmdName.equalsIgnoreCase("quiv") && args.length == 1) {
			String subCom = args[0];
			// Show number of arrows available
			if (subCom.equalsIgnoreCase("arrows")) {
				player.sendMessage(ChatColor.BLUE + "Arrows:");
				for (Map.Entry<String, Integer> typeAmt : quiver.arrows.entrySet()) {
					String type = typeAmt.getKey();
					String amt = typeAmt.getValue().toString();
					// Arrow and magic counts share one map, so each listing keeps only enabled
					// types of its kind, with infinite ones as Plenty.
					if (handler.isArrow(type) && enabled.contains(type)) {
						// Plenty of arrows if infinite
						if (infinite.contains(type))
							amt = "Plenty";
						player.sendMessage(ChatColor.AQUA + type + ": " + ChatColor.BLUE + amt);
					}
				}
				return true;
			}
			// Show number of enchantments available
			else if (subCom.equalsIgnoreCase("enchants")) {
				player.sendMessage(ChatColor.BLUE + "Enchantments:");
				for (Map.Entry<String, Integer> typeAmt : quiver.arrows.entrySet()) {
					String type = typeAmt.getKey();
					String amt = typeAmt.getValue().toString();
					if (handler.isMagic(type) && enabled.contains(type)) {
						// Plenty of enchantments if infinite
						if (infinite.contains(type))
							amt = "Plenty";
						player.sendMessage(ChatColor.AQUA + type + ": " + ChatColor.BLUE + amt);
					}
				}
				return true;
			}
			// Show space available in arrows/enchantments
			else if (subCom.equalsIgnoreCase("space")) {
				// A size of 0 means no limit; otherwise, for example, size 30 with 12 held gives
				// space for 18.
				if (quiver.size == 0) {
					player.sendMessage(ChatColor.BLUE + "Your quiver has plenty of space left.");
				} else {
					int remain = quiver.size - quiver.totalArrows;
					player.sendMessage(ChatColor.BLUE + "You have space for " + ChatColor.GREEN + remain + ChatColor.BLUE + " more arrows and enchantments.");
				}
				return true;
			}
			// Didn't understand the subcommand...
			else
				return false;
		} else if (cmdName.equalsIgnoreCase("quiv") && args.length == 0) {
			// Get the current arrow and magic types
			String aType = arrowTypes[playerArrow.get(name)];
			// An arrow index of 6 shows Blaze and a magic index of 0 shows None, which like Normal
			// always reads Plenty.
			String mType = magicTypes[playerMagic.get(name)];
			// Display amounts of each held
			String aAmount;
			String mAmount;
			// Check if infinite arrows
			if (aType.equalsIgnoreCase("Normal") || infinite.contains(aType))
				aAmount = "Plenty";
			else
				aAmount = quiver.arrows.get(aType).toString();
			// Check if infinite magic
			if (mType.equalsIgnoreCase("None") || infinite.contains(mType))
				mAmount = "Plenty";
			else
				mAmount = quiver.arrows.get(mType).toString();
			// Sent with colors!
			player.sendMessage(ChatColor.AQUA + aType + ": " + ChatColor.BLUE + aAmount);
			player.sendMessage(ChatColor.AQUA + mType + ": " + ChatColor.BLUE + mAmount);
		}
		// Other argument counts end here with true, so Bukkit prints no usage; only an unknown
		// single subcommand returns false.
		return true;
	}
}
