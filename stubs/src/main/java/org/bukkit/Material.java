// Stand-in for Bukkit's Material: the 1.12 materials that the plug-ins and their configs name, with their numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), WOOL(35), CHEST(54), TRIPWIRE_HOOK(131), BARRIER(166), STICK(280), ENDER_PEARL(368), SKULL_ITEM(397);

	private final int id;
	Material(int id) { this.id = id; }

	public static Material getMaterial(String name) {
		for (Material m : values()) if (m.name().equals(name)) return m;
		return null;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) if (m.id == id) return m;
		return null;
	}
}
