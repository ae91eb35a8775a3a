// Stand-in for Bukkit's Location: a world and x, y, z.
package org.bukkit;

public class Location {
	private final World world;
	private double x, y, z;

	public Location(World world, double x, double y, double z) { this.world = world; this.x = x; this.y = y; this.z = z; }
	public World getWorld() { return world; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }
	/**
	 * Ignores worlds, unlike Bukkit, which throws when the two worlds differ.
	 */
	public double distance(Location o) { return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z)); }
	public Location clone() { return new Location(world, x, y, z); }
	public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }
	public String toString() { return world.getName() + " " + x + " " + y + " " + z; }
}
