// Stand-in for Bukkit's ItemStack: material, amount, damage and meta.
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds material, amount, damage and meta; getItemMeta returns the stored meta itself, where
 * Bukkit returns a copy.
 */
public class ItemStack {
	private final Material type;
	private int amount;
	private final short damage;
	private ItemMeta meta;

	public ItemStack(Material type) { this(type, 1); }
	public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }
	public ItemStack(Material type, int amount, short damage) { this.type = type; this.amount = amount; this.damage = damage; }
	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public short getDurability() { return damage; }
	public boolean hasItemMeta() { return meta != null; }
	public ItemMeta getItemMeta() { return meta != null ? meta : Bukkit.getItemFactory().getItemMeta(type); }
	public void setItemMeta(ItemMeta meta) { this.meta = meta; }
	public String toString() { return type + " x" + amount + " damage " + damage + (meta == null ? "" : " " + meta); }
}
