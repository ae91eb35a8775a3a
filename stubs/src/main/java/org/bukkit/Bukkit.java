// Stand-in for Bukkit's static entry point: every call forwards to the one Server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.inventory.Inventory;

public class Bukkit {
	private static Server server;

	public static Server getServer() { return server; }
	/**
	 * Replaces any server, unlike Bukkit, which refuses a second.
	 */
	public static void setServer(Server s) { server = s; }
	public static Server getScheduler() { return server; }
	public static Server getPluginManager() { return server; }
	public static Server getItemFactory() { return server; }
	public static Logger getLogger() { return server.getLogger(); }
	public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
	public static void broadcastMessage(String message) { server.broadcastMessage(message); }
	public static World getWorld(String name) { return server.getWorld(name); }
	/**
	 * Holder ignored, unlike Bukkit.
	 */
	public static Inventory createInventory(Object holder, int size, String title) { return new Inventory(size, title); }
}
