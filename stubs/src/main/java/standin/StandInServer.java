// Stand-in for the Minecraft server: loads a plug-in by its plugin.yml, enables it, turns typed player actions into events, commands and ticks, and disables it on stop.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
	public final Server server = new Server();
	public final World world = server.getWorld("world");
	public final Economy economy = new Economy(world);
	public final Map<String, Player> players = new HashMap<String, Player>();
	public JavaPlugin plugin;
	private PluginDescriptionFile description;

	// java -jar bukkit-standin.jar <plug-in jar>, then one action a line until stop
	public static void main(String[] args) throws Exception {
		URL jar = new File(args[0]).toURI().toURL();
		StandInServer host = new StandInServer();
		host.load(new URLClassLoader(new URL[] { jar }, StandInServer.class.getClassLoader()), new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				if (!line.trim().isEmpty())
					host.act(line);
			} catch (RuntimeException e) {
				host.world.print("cannot do '" + line + "': " + e);
			}
		}
		host.plugin.onDisable();
	}

	// Registers the economy as Vault would, then makes the plug-in named by the loader's plugin.yml and enables it with the data folder plugins/<name> under base
	public void load(ClassLoader loader, File base) throws Exception {
		server.getServicesManager().register(Economy.class, economy);
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		description = new PluginDescriptionFile(yml);
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
		plugin.initialize(server, description, new File(base, "plugins/" + description.getName()));
		plugin.onEnable();
	}

	// Carries out one action line; returns the last event fired, or null
	public Event act(String line) {
		String[] a = line.trim().split("\\s+");
		String verb = a[0];
		Player player = players.get(a.length > 1 ? a[1] : "");
		if (verb.equals("join")) {
			player = new Player(a[1], at(a, 2));
			players.put(a[1], player);
			return fire(new PlayerJoinEvent(player));
		} else if (verb.equals("op")) {
			player.op = true;
		} else if (verb.equals("perm")) {
			player.permissions.add(a[2]);
		} else if (verb.equals("money")) {
			economy.balances.put(a[1], Double.valueOf(a[2]));
		} else if (verb.equals("hold")) {
			player.inHand = Material.valueOf(a[2]);
		} else if (verb.equals("armor")) {
			player.getInventory().setChestplate(a[2].equals("on") ? new ItemStack(Material.IRON_CHESTPLATE) : null);
		} else if (verb.equals("sign")) {
			Block block = at(a, 2).getBlock();
			block.setType(Material.SIGN_POST);
			String text = a.length > 5 ? line.trim().split("\\s+", 6)[5] : "";
			return fire(new SignChangeEvent(block, player, Arrays.copyOf((text + "|||").split("\\|", -1), 4)));
		} else if (verb.equals("break")) {
			Block block = at(a, 2).getBlock();
			BlockBreakEvent event = fire(new BlockBreakEvent(block, player));
			if (!event.isCancelled())
				block.setType(Material.AIR);
			return event;
		} else if (verb.equals("click")) {
			return fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, at(a, 2).getBlock()));
		} else if (verb.equals("swing")) {
			return fire(new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR, null));
		} else if (verb.equals("shoot")) {
			return shoot(player, a);
		} else if (verb.equals("cmd")) {
			command(player, a[2], Arrays.copyOfRange(a, 3, a.length));
		} else if (verb.equals("wait")) {
			server.getScheduler().advance(Long.parseLong(a[1]));
		} else {
			world.print("unknown action: " + line);
		}
		return null;
	}

	private Location at(String[] a, int from) {
		return new Location(world, Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
	}

	private <T extends Event> T fire(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	// An arrow from the player's bow at another player (who takes the damage given, 6 if none, as the handlers leave it) or at a spot
	private Event shoot(Player player, String[] a) {
		Player target = players.get(a[2]);
		Arrow arrow = new Arrow(player, target == null ? at(a, 2) : target.getLocation());
		fire(new EntityShootBowEvent(player, arrow));
		if (target != null) {
			EntityDamageByEntityEvent hit = fire(new EntityDamageByEntityEvent(arrow, target, DamageCause.PROJECTILE, a.length > 3 ? Integer.parseInt(a[3]) : 6));
			if (!hit.isCancelled() && hit.getDamage() > 0)
				target.setHealth(Math.max(0, target.getHealth() - hit.getDamage()));
		}
		return fire(new ProjectileHitEvent(arrow));
	}

	// A command listed in plugin.yml goes to onCommand; a false answer sends its usage
	private void command(Player player, String label, String[] args) {
		Map<String, Object> command = description.getCommands().get(label);
		if (command == null)
			player.sendMessage("Unknown command.");
		else if (!plugin.onCommand(player, new Command(label), label, args))
			player.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
	}
}
