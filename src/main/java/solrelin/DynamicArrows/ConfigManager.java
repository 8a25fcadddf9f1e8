/*
 * Moves plugin state between config.yml and the collections held on the main plugin object.
 * createConfig writes defaults per type, loadConfig reads type settings, player quivers and shops
 * into the plugin's sets and maps, and writeConfig turns quivers and shops back into entries
 * before saving. loadConfig only adds to the enabled and infinite sets and never clears them. Each
 * section is read in its own try block, so a missing section skips just that part.
 */
package solrelin.DynamicArrows;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;

public class ConfigManager {

	DynamicArrows da;

	ConfigManager(DynamicArrows plugin) {
		da = plugin;
	}

	// Creates the default config for every arrow and magic type
	void createConfig() {
		Configuration config = da.getConfig();
		// General Options
		config.set("General.Default Quiver Size", da.quiverSize);
		// Normal Arrows
		for (String type : da.arrowTypes) {
			// For type Stinger the keys become Arrow Types.Stinger.Enabled, Arrow
			// Types.Stinger.Infinite and so on.
			String header = "Arrow Types." + type + ".";
			// Defaults!
			if (!type.equalsIgnoreCase("Normal")) {
				config.set(header + "Enabled", true);
				config.set(header + "Infinite", false);
				config.set(header + "Max Held", 0);
				config.set(header + "Cool-Down", 0);
			}
		}
		// Magical Arrows
		for (String type : da.magicTypes) {
			String header = "Magic Types." + type + ".";
			// Defaults!
			if (!type.equalsIgnoreCase("None")) {
				config.set(header + "Enabled", true);
				config.set(header + "Infinite", false);
				config.set(header + "Max Held", 0);
				config.set(header + "Cool-Down", 0);
			}
		}
		// Writes the defaults to config.yml so loadConfig, called right after on first start,
		// reads them back.
		da.saveConfig();
	}

	// Loads all features from config file
	void loadConfig() {
		Configuration config = da.getConfig();
		// Basic config options
		da.quiverSize = config.getInt("General.Default Quiver Size");
		try {
			// Arrow specific options
			ConfigurationSection arrowsSect = config.getConfigurationSection("Arrow Types");
			Set<String> arrowsSet = arrowsSect.getKeys(false);
			for (String type : arrowsSet) {
				String header = "Arrow Types." + type + ".";
				if (config.getBoolean(header + "Enabled"))
					da.enabled.add(type);
				if (config.getBoolean(header + "Infinite"))
					da.infinite.add(type);
				da.coolTimes.put(type, config.getInt(header + "Cool-Down"));
				da.maxHeld.put(type, config.getInt(header + "Max Held"));
			}
		} catch (NullPointerException e) {
			System.out.println("[WARNING] Something is wrong with your DynamicArrows config.yml! Please delete your DynamicArrows data folder and let it regenerate.");
		}
		try {
			// Magic specific options
			ConfigurationSection magicSect = config.getConfigurationSection("Magic Types");
			Set<String> magicSet = magicSect.getKeys(false);
			for (String type : magicSet) {
				String header = "Magic Types." + type + ".";
				if (config.getBoolean(header + "Enabled"))
					da.enabled.add(type);
				if (config.getBoolean(header + "Infinite"))
					da.infinite.add(type);
				da.coolTimes.put(type, config.getInt(header + "Cool-Down"));
				da.maxHeld.put(type, config.getInt(header + "Max Held"));
			}
		} catch (NullPointerException e) {
			System.out.println("[WARNING] Something is wrong with your DynamicArrows config.yml! Please delete your DynamicArrows data folder and let it regenerate.");
		}
		try {
			// Load a player's arrow quiver
			ConfigurationSection quiversSect = config.getConfigurationSection("Quivers");
			// Each key under Quivers is a player name; one catch covers the whole loop, so a
			// player entry without an Arrows section stops the remaining quivers from loading.
			Set<String> quivPlayers = quiversSect.getKeys(false);
			for (String name : quivPlayers) {
				HashMap<String, Integer> arrows = new HashMap<String, Integer>();
				String quivHeader = "Quivers." + name;
				ConfigurationSection quivTypes = config.getConfigurationSection(quivHeader + ".Arrows");
				Set<String> types = quivTypes.getKeys(false);
				for (String type : types) {
					int amount = config.getInt(quivHeader + ".Arrows." + type);
					arrows.put(type, amount);
				}
				int size = config.getInt(quivHeader + ".Size");
				// The quiver gets the saved counts, its saved size and the plugin's infinite set.
				Quiver quiv = new Quiver(arrows, size, da.infinite);
				da.playerQuivers.put(name, quiv);
			}
		} catch (NullPointerException e) {
			System.out.println("[DynamicArrows] No player quivers to load.");
		}
		try {
			// Load valid shops
			ConfigurationSection shopLocsSect = config.getConfigurationSection("Shops");
			Set<String> shopNums = shopLocsSect.getKeys(false);
			for (String shopNum : shopNums) {
				// Location is stored as world:x:y:z, for example world:10:64:-6 splits into the
				// world name and three block coordinates.
				String[] locArray = config.getString("Shops." + shopNum + ".Location").split(":");
				World world = da.getServer().getWorld(locArray[0]);
				int x = Integer.parseInt(locArray[1]);
				int y = Integer.parseInt(locArray[2]);
				int z = Integer.parseInt(locArray[3]);
				Location shopLoc = new Location(world, x, y, z);
				// Info is stored as type:cost:amount, for example Blaze:5:10 gives type Blaze,
				// cost 5, amount 10.
				String[] shopInfo = config.getString("Shops." + shopNum + ".Info").split(":");
				String type = shopInfo[0];
				int cost = Integer.parseInt(shopInfo[1]);
				int amount = Integer.parseInt(shopInfo[2]);
				DynamicShop shop = new DynamicShop(type, cost, amount);
				da.shops.put(shopLoc, shop);
			}
		} catch (NullPointerException e) {
			System.out.println("[DynamicArrows] No shops to load.");
		}
	}
	
	// Will write quiver and shop data to config file
	void writeConfig() {
		Configuration config = da.getConfig();
		// Write player quivers
		for (Map.Entry<String, Quiver> playerQuiv : da.playerQuivers.entrySet()) {
			String name = playerQuiv.getKey();
			Quiver quiv = playerQuiv.getValue();
			// Each player gets a Size key and one Arrows key per type held, the same layout
			// loadConfig reads.
			config.set("Quivers." + name + ".Size", quiv.size);
			for (Map.Entry<String, Integer> typeEnt : quiv.arrows.entrySet()) {
				String type = typeEnt.getKey();
				int amt = typeEnt.getValue();
				config.set("Quivers." + name + ".Arrows." + type, amt);
			}
		}
		// Write shop locations and details in place of the ones saved before
		config.set("Shops", null);
		// Clearing Shops above drops entries of removed shops; i then numbers the shops 0, 1, 2 in
		// map iteration order, so a shop's number can change between saves.
		int i = 0;
		for (Map.Entry<Location, DynamicShop> shopEnt : da.shops.entrySet()) {
			Location loc = shopEnt.getKey();
			DynamicShop shop = shopEnt.getValue();
			String world = loc.getWorld().getName();
			int x = loc.getBlockX();
			int y = loc.getBlockY();
			int z = loc.getBlockZ();
			// Block coordinates are floored, so a location at x 10.7, y 64, z -5.2 in world world
			// saves as world:10:64:-6.
			String locSave = world + ":" + x + ":" + y + ":" + z;
			String type = shop.type;
			int cost = shop.cost;
			int amount = shop.amount;
			String infoSave = type + ":" + cost + ":" + amount;
			config.set("Shops." + i + ".Location", locSave);
			config.set("Shops." + i + ".Info", infoSave);
			i++;
		}
		// Write to file
		da.saveConfig();
	}
}
