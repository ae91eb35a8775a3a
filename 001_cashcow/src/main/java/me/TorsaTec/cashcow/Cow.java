/*
 * Holds one placed cash cow, that is its block location, group, cash copy and an optional hologram
 * just above the block. holo stays null unless Cow_Hologram_Enabled is set.
 */
package me.TorsaTec.cashcow;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.util.List;

import org.bukkit.Location;

public class Cow {
	public static CashCow plugin = null;
	public int cash;
	public Location location;
	public String group;
	Hologram holo;
	public Cow(int c, Location l, String g) {
		cash = c;
		location = l;
		group = g;
		if(plugin.getConfig().getBoolean("Cow_Hologram_Enabled")) holo = HologramsAPI.createHologram(plugin, l.clone().add(0.5, 2, 0.5));
	}
	
	public void setHoloLines() {
		if(holo == null) return;
		List<String> hologramShit = plugin.getConfig().getStringList("Cow_Hologram");
		// Phase mode inserts each new line at i and removes the old line pushed to i+1, rewriting
		// in place without clearing.
		if(plugin.getConfig().getBoolean("Cow_Hologram_Phase_Update")) {
			for(int i = 0; i<hologramShit.size(); i++) {
				holo.insertTextLine(i, plugin.formatString(hologramShit.get(i), this));
				try{holo.removeLine(i+1);} catch(Exception e){}
			}
		}else {
			holo.clearLines();
			for(String s : hologramShit) {
				holo.appendTextLine(plugin.formatString(s, this));
			}
		}
	}
	
	public void obliterate() {
		if(holo != null) holo.delete();
	}
}
