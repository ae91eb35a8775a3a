// Stand-in for Bukkit's Event: the player, block and item that the stand-in's events carry.
package org.bukkit.event;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Event {
	protected final Player player;
	protected final Block block;
	protected final ItemStack item;

	protected Event(Player player, Block block, ItemStack item) { this.player = player; this.block = block; this.item = item; }
	public Player getPlayer() { return player; }
}
