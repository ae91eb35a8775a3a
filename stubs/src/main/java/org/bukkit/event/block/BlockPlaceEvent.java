// Stand-in for Bukkit's BlockPlaceEvent: a player places the item in hand at a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends Event {
	public BlockPlaceEvent(Player player, Block placed, ItemStack itemInHand) { super(player, placed, itemInHand); }
	public Block getBlockPlaced() { return block; }
	public ItemStack getItemInHand() { return item; }
}
