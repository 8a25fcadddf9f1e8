// Stand-in for the Bukkit server API: the base of a plug-in, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private Configuration config;

	// The server's plug-in loader calls this before onEnable
	public final void initialize(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	// Read from config.yml on first call where the file exists
	public Configuration getConfig() {
		// Unlike Bukkit, which also sets defaults from the plug-in jar's own config.yml, this
		// reads only the data folder's file.
		if (config == null) {
			Map<String, Object> values = null;
			try {
				File file = new File(dataFolder, "config.yml");
				if (file.exists())
					values = new Yaml().load(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			} catch (IOException e) {
				System.err.println("Cannot load config.yml: " + e);
			}
			config = new Configuration(values);
		}
		return config;
	}

	public void saveConfig() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			dataFolder.mkdirs();
			Files.write(new File(dataFolder, "config.yml").toPath(), new Yaml(options).dump(getConfig().getValues()).getBytes("UTF-8"));
		} catch (IOException e) {
			// Bukkit logs this through the plug-in's logger instead of standard error.
			System.err.println("Cannot save config.yml: " + e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
