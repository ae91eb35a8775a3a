/*
 * Ties one YAML file in the plug-in's data folder to this configuration: the constructor reads the
 * file if it is present, and save() writes the current values back to that same file.
 */
package me.TorsaTec.cashcow;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A YAML file in the plug-in's data folder, loaded when it exists.
 */
public class PluginFile extends YamlConfiguration {
	private final JavaPlugin plugin;
	private final File file;
	public PluginFile(JavaPlugin plugin, String fileName) {
		this.plugin = plugin;
		file = new File(plugin.getDataFolder(), fileName);
		try {
			// A missing file is left alone here, so the configuration starts empty until save()
			// writes it.
			if(file.exists()) load(file);
		}catch(IOException e) {
			plugin.getLogger().warning("Could not load "+file+": "+e);
		}
	}
	
	public void save() {
		try {
			save(file);
		}catch(IOException e) {
			plugin.getLogger().warning("Could not save "+file+": "+e);
		}
	}
}
