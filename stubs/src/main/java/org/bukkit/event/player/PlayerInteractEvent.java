// Stand-in for Bukkit's PlayerInteractEvent: a player right-clicks a block with an item.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends Event {
	public PlayerInteractEvent(Player player, ItemStack item, Block clicked) { super(player, clicked, item); }
	public Block getClickedBlock() { return block; }
	public ItemStack getItem() { return item; }
}
