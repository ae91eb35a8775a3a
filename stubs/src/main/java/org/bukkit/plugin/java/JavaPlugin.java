// Stand-in for Bukkit's JavaPlugin: its plugin.yml, its data folder plugins/<name>, its config.yml and its logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads plugin.yml from its class loader and loads config.yml from plugins/<name>.
 */
public class JavaPlugin {
	private final Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
	private YamlConfiguration config;

	public Map<String, Object> getDescription() { return description; }
	public String getName() { return (String) description.get("name"); }
	public File getDataFolder() { return new File("plugins", getName()); }
	public Server getServer() { return Bukkit.getServer(); }
	/**
	 * Unlike Bukkit, sets no defaults from the jar's config.yml, so missing keys stay absent.
	 */
	public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml")); }
	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

	public YamlConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void saveDefaultConfig() {
		File file = new File(getDataFolder(), "config.yml");
		if (file.exists()) return;
		getDataFolder().mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Logger getLogger() {
		Logger logger = Logger.getLogger(getName());
		logger.setParent(getServer().getLogger());
		return logger;
	}
}
