package Utils;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class EnableShit {
	/**
	 * Saves the default config, registers the listener's event handlers and logs the enable line.
	 * The resource id is the plug-in's resource number, only logged.
	 */
	public static void handleOnEnable(JavaPlugin plugin, Listener listener, String resourceId) {
		plugin.saveDefaultConfig();
		Bukkit.getPluginManager().registerEvents(listener, plugin);
		plugin.getLogger().info(plugin.getName()+" (resource "+resourceId+") powered ON!");
	}
}
