// Stand-in for Bukkit's SkullMeta: the owner, and the profile field that a server's skull meta holds (set by reflection).
package org.bukkit.inventory.meta;

import com.mojang.authlib.GameProfile;

public class SkullMeta extends ItemMeta {
	private String owner;
	private GameProfile profile;

	public void setOwner(String owner) { this.owner = owner; }
	public String toString() { return super.toString() + " owner " + owner + (profile == null ? "" : " textured"); }
}
