// Stand-in for Bukkit's Inventory and PlayerInventory: a title and numbered slots; a stack of amount 0 is an empty slot.
package org.bukkit.inventory;

public class Inventory {
	private final String title;
	private final ItemStack[] items;

	public Inventory(int size, String title) { this.title = title; items = new ItemStack[size]; }
	public String getTitle() { return title; }
	public ItemStack getItem(int slot) { return items[slot]; }
	public void setItem(int slot, ItemStack item) { items[slot] = item; }

	public void addItem(ItemStack... stacks) {
		for (ItemStack stack : stacks)
			for (int i = 0; i < items.length; i++)
				if (items[i] == null || items[i].getAmount() <= 0) {
					items[i] = stack;
					break;
				}
	}

	public String toString() {
		StringBuilder b = new StringBuilder(title == null ? "inventory" : title);
		for (int i = 0; i < items.length; i++)
			if (items[i] != null && items[i].getAmount() > 0) b.append("\n  ").append(i).append(": ").append(items[i]);
		return b.toString();
	}
}
