// Stand-in for HolographicDisplays' Hologram: text lines at a location, as a plain list (an index out of range throws).
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Hologram {
	public final Location location;
	public final List<String> lines = new ArrayList<String>();

	Hologram(Location location) {
		this.location = location;
		Bukkit.getServer().holograms.add(this);
	}
	public void insertTextLine(int index, String text) { lines.add(index, text); }
	public void removeLine(int index) { lines.remove(index); }
	public void clearLines() { lines.clear(); }
	public void appendTextLine(String text) { lines.add(text); }
	public void delete() { Bukkit.getServer().holograms.remove(this); }
	public String toString() { return location + " " + lines; }
}
