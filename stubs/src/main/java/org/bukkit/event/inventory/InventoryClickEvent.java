// Stand-in for Bukkit's InventoryClickEvent: a player clicks a slot of an inventory; unless cancelled, he takes its item.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Inventory inventory;
	private boolean cancelled;

	public InventoryClickEvent(Player player, Inventory inventory, int slot) {
		super(player, null, inventory == null ? null : inventory.getItem(slot));
		this.inventory = inventory;
	}
	public Inventory getClickedInventory() { return inventory; }
	public ItemStack getCurrentItem() { return item; }
	public Player getWhoClicked() { return player; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
