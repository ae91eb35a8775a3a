// Stand-in for HolographicDisplays' HologramsAPI: creates a hologram that the server keeps while it lives.
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class HologramsAPI {
	public static Hologram createHologram(JavaPlugin plugin, Location location) { return new Hologram(location); }
}
