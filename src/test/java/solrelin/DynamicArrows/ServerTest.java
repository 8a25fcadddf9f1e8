package solrelin.DynamicArrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

/**
 * Shared set-up: the plug-in is loaded by the stand-in server's own loader from plugin.yml on the
 * class path, with a temporary data folder, and driven by the server's action lines.
 */
public abstract class ServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	StandInServer host;
	DynamicArrows da;
	private int shopsPut;

	@Before
	public void enable() throws Exception {
		System.setOut(new PrintStream(console, true, "UTF-8"));
		host = new StandInServer();
		host.load(getClass().getClassLoader(), folder.getRoot());
		da = (DynamicArrows) host.plugin;
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	// Disables the plug-in and enables it on a new server, which the players must join anew
	void restart() throws Exception {
		host.plugin.onDisable();
		enable();
	}

	// Restarts with config.yml edited: each path is followed by its new value
	void configure(Object... pathsAndValues) throws Exception {
		host.plugin.onDisable();
		Configuration config = new Configuration(new Yaml().<Map<String, Object>>load(config()));
		for (int i = 0; i < pathsAndValues.length; i += 2)
			config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
		Files.write(configFile(), new Yaml().dump(config.getValues()).getBytes("UTF-8"));
		enable();
	}

	Path configFile() {
		return new File(folder.getRoot(), "plugins/DynamicArrows/config.yml").toPath();
	}

	String config() throws Exception {
		return new String(Files.readAllBytes(configFile()), "UTF-8");
	}

	String console() throws Exception {
		return console.toString("UTF-8");
	}

	// Carries out the action lines; returns the last event fired
	Event act(String... lines) {
		Event last = null;
		for (String line : lines)
			last = host.act(line);
		return last;
	}

	// Buys the amount for nothing at a new shop that an admin puts up
	void buy(String name, String type, int amount) {
		shopsPut++;
		act("join Admin 0 0 0", "op Admin", "sign Admin 0 0 " + shopsPut + " [DynArrows]|" + type + "|0:" + amount, "click " + name + " 0 0 " + shopsPut);
	}

	// Buys one and swings a bow (an arrow for an enchantment) to ready it
	void ready(String name, String type) {
		buy(name, type, 1);
		act("hold " + name + (Arrays.asList(da.arrowTypes).contains(type) ? " BOW" : " ARROW"), "swing " + name);
	}

	Player player(String name) {
		return host.players.get(name);
	}

	List<String> told(String name) {
		return player(name).messages;
	}

	String lastTold(String name) {
		return told(name).get(told(name).size() - 1);
	}

	int held(String name, String type) {
		return da.playerQuivers.get(name).arrows.get(type);
	}

	Material type(int x, int y, int z) {
		return new Location(host.world, x, y, z).getBlock().getType();
	}

	int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}
}
