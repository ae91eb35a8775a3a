// Stand-in for Bukkit's Player (and HumanEntity): an online player with an inventory, a held slot and an open inventory.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Tracks the opened inventory; none open gives null here, where Bukkit returns the player's own
 * view.
 */
public class Player extends CommandSender implements OfflinePlayer {
	private final Inventory inventory = new Inventory(36, null);
	private Inventory open;
	public int heldSlot;

	public Player(String name, String... permissions) { super(name, permissions); }
	public boolean isOnline() { return true; }
	public Inventory getInventory() { return inventory; }
	public Inventory getOpenInventory() { return open; }

	public ItemStack getItemInHand() {
		ItemStack item = inventory.getItem(heldSlot);
		return item == null || item.getAmount() <= 0 ? null : item;
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
		System.out.println(getName() + " opens " + inventory);
	}

	public void closeInventory() {
		open = null;
		System.out.println(getName() + " closes the inventory");
	}
}
