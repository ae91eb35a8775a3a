/*
 * Lets players browse WorldEdit schematic files through chest menus and load one by clicking it.
 * refreshDatabase scans plugins/WorldEdit/schematics into database, mapping each file name to its
 * folder name. openBrowser(p) draws one item per folder, and openBrowser(p, folder) draws that
 * folder's files. onInventoryClick tells the two menus apart by title, records the chosen folder
 * per player in currentFolder, and on a file click dispatches a schem load command as that player.
 * The refresh and goback items are built in onEnable and must exist before any menu opens, because
 * clicks are matched against them by equality.
 */
package me.TorsaTec.schematicbrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class SchematicBrowser extends JavaPlugin implements Listener{
	//Store schematic name and folder location
	Map<String, String> database = new HashMap<String, String>();
	/**
	 * Keyed by player name, holding the folder display name last opened from the folder menu. The
	 * file menu reads it when refreshing or loading, so it must be written before those clicks.
	 */
	Map<String, String> currentFolder = new HashMap<String, String>();
	/**
	 * Button templates placed in fixed slots and recognised in the click handler with equals; null
	 * until onEnable runs.
	 */
	ItemStack refresh = null, goback = null;
	
	public void onEnable() {
		saveDefaultConfig();
		Bukkit.getPluginManager().registerEvents(this, this);
		refreshDatabase();
		getLogger().info("SchematicBrowser from ExampleDev powered ON!");
		
		refresh = new ItemStack(Material.ENDER_PEARL);
		ItemMeta meta1 = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		meta1.setDisplayName(ChatColor.YELLOW + "Refresh");
		refresh.setItemMeta(meta1);
		
		goback = new ItemStack(Material.BARRIER);
		ItemMeta meta2 = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		meta2.setDisplayName(ChatColor.RED + "Return to Folders");
		goback.setItemMeta(meta2);
	}
	
	public void onDisable() {
		getLogger().info("SchematicBrowser from ExampleDev shutting down. Bshzzzzzz");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if(sender instanceof Player) {
			Player p = (Player)sender;
			if(label.equalsIgnoreCase("schematicbrowser") || label.equalsIgnoreCase("sb")) {
				if(p.hasPermission("schematicbrowser.use")) {
					// No arguments opens the folder menu, one argument picks a subcommand, and
					// more than one sends nothing.
					if(args.length == 0) {
						openBrowser(p);
					}else if(args.length == 1) {
						if(args[0].equalsIgnoreCase("i") || args[0].equalsIgnoreCase("info")) {
							p.sendMessage("This is ExampleDev's free recreation of 'Schematic Browser'.\nOriginal: https://www.spigotmc.org/resources/schematic-browser.20978/");
						}else if(args[0].equalsIgnoreCase("r") || args[0].equalsIgnoreCase("refresh")) {
							// The config is reloaded before rescanning, because both menus read
							// material settings from the config each time they open.
							reloadConfig();
							refreshDatabase();
							p.sendMessage("[" + ChatColor.BLUE + "SB" + ChatColor.RESET + "] Successfully Refreshed!");
						}else {
							p.sendMessage("[" + ChatColor.BLUE + "SB" + ChatColor.RESET + "] Commands");
							p.sendMessage("'/sb' - Opens the browser");
							p.sendMessage("'/sb i' - Info about the plugin");
							p.sendMessage("'/sb r' - Refresh the config and schematics");
						}
					}
				}
			}
		}
		// The usage text is left to Bukkit only when nothing above answered.
		return sender instanceof Player && sender.hasPermission("schematicbrowser.use") && args.length < 2;
	}
	
	/**
	 * Rebuilds the map from scratch: each subdirectory contributes its children under its own
	 * name, and each plain file in the root goes under Default. For example, a root holding
	 * castle.schematic and houses/hut.schematic gives {castle.schematic=Default,
	 * hut.schematic=houses}. Keys are bare file names, so the same name in two folders keeps only
	 * the last one listed. An empty subdirectory adds nothing and so never shows as a folder.
	 */
	public void refreshDatabase() {
		database.clear();
		File parentFolder = new File("plugins/WorldEdit/schematics");
		if(!parentFolder.exists())//create the directory if it's not there
			parentFolder.mkdirs();
		
		for(String folderS: parentFolder.list()) {
			File folder = new File("plugins/WorldEdit/schematics/" + folderS);
			if(folder.list() != null) {
				for(String file : folder.list()) {
					database.put(file, folderS);
				}
			}else {
				database.put(folderS, "Default");//A loose file in the root goes to the default folder
			}
		}
	}
	
	//Open folders browser
	public void openBrowser(Player p) {
		//Split into folders
		Map<String, Integer> folderCounts = new HashMap<String, Integer>();
		List<String> folders = new ArrayList<String>();
		// Collects the distinct folder names and counts the files in each, for example houses with
		// three files gives 3. That count becomes the stack size of the folder's item.
		for(String file: database.keySet()) {
			String folder = database.get(file);
			if(!folders.contains(folder))
				folders.add(folder);
			if(!folderCounts.containsKey(folder))
				folderCounts.put(folder, 0);
			folderCounts.put(folder, folderCounts.get(folder) + 1);
		}
		
		String[] sortedFolders = folders.toArray(new String[folders.size()]);
		Arrays.sort(sortedFolders);
		
		Inventory inventory = Bukkit.createInventory(null, 54, ChatColor.BLUE + "Schematics Folders");
		int itemIndex = 0;
		for(String folder: sortedFolders) {
			// Slot 53 is kept for the refresh button, so at most 53 folders are shown.
			if(itemIndex == 53) break;
			ItemStack item = null;
			String location = "Default-Material-Folder";
			// A per-folder entry under Folder-Materials overrides the default. The value is either
			// head:folder or a numeric id with an optional damage, so 35:14 gives id 35 and damage
			// 14, and a bare 35 gives damage 0.
			if(getConfig().contains("Folder-Materials." + folder))
				location = "Folder-Materials." + folder;
			String info = getConfig().getString(location);
			if(info.equalsIgnoreCase("head:folder")) {
				// Skull item with durability 3 is a player head, whose owner is set to the name
				// FolderHead.
				item = new ItemStack(Material.SKULL_ITEM, folderCounts.get(folder), (short)3);
				SkullMeta meta = (SkullMeta) item.getItemMeta();
				meta.setOwner("FolderHead");
				meta.setDisplayName(folder);
				item.setItemMeta(meta);
			}else {
				String id = info.split(":")[0],
					damage = info.contains(":") ? info.split(":")[1] : "0";
				item = new ItemStack(Material.getMaterial(Integer.valueOf(id)), folderCounts.get(folder), Byte.valueOf(damage));
				ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
				meta.setDisplayName(folder);
				item.setItemMeta(meta);
			}
			inventory.setItem(itemIndex, item);
			itemIndex++;
		}
		
		inventory.setItem(53, refresh);
		p.openInventory(inventory);
	}
	
	//Open browser of a category
	public void openBrowser(Player p, String folder) {
		// Folder names are matched ignoring case.
		Set<String> keys = database.keySet();
		List<String> files = new ArrayList<String>();
		for(String file: keys) {
			if(database.get(file).equalsIgnoreCase(folder)) {
				files.add(file);
			}
		}
		
		//Sort
		String[] sortedFiles = files.toArray(new String[files.size()]);
		Arrays.sort(sortedFiles);
		
		Inventory inventory = Bukkit.createInventory(null, 54, ChatColor.BLUE + "Schematics Browser");
		int itemIndex = 0;
		for(String file: sortedFiles) {
			// Slots 52 and 53 are kept for the back and refresh buttons, so at most 52 files are
			// shown.
			if(itemIndex == 52) break;
			ItemStack item = null;
			String location = "Default-Material-Schematic";
			if(getConfig().contains("Schematic-Materials." + file))
				location = "Schematic-Materials." + file;
			String info = getConfig().getString(location);
			if(info.equalsIgnoreCase("head:blueprint")) {
				item = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
				SkullMeta meta = (SkullMeta) item.getItemMeta();
				meta.setOwner("BlueprintHead");
				meta.setDisplayName(file);
				item.setItemMeta(meta);
			}else {
				String id = info.split(":")[0],
					damage = info.contains(":") ? info.split(":")[1] : "0";
				item = new ItemStack(Material.getMaterial(Integer.valueOf(id)), 1, Short.valueOf(damage));
				ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
				meta.setDisplayName(file);
				item.setItemMeta(meta);
			}
			inventory.setItem(itemIndex, item);
			itemIndex++;
		}
		
		inventory.setItem(52, goback);
		inventory.setItem(53, refresh);
		p.openInventory(inventory);
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if(e.getClickedInventory() != null) {
			if(e.getClickedInventory().getTitle() != null) {
				// Inventories are created without a holder, so the colored title is what
				// identifies each menu. Cancelling the click stops players taking the items out.
				if(e.getClickedInventory().getTitle().equalsIgnoreCase(ChatColor.BLUE + "Schematics Folders")) {
					e.setCancelled(true);
					if(e.getCurrentItem() != null && !e.getCurrentItem().getType().equals(Material.AIR)) {//make sure it's not null or empty
						if(e.getCurrentItem().equals(refresh)) {
							refreshDatabase();
							openBrowser((Player)e.getWhoClicked());
						}else {
							// The folder is read back from the item's display name and remembered,
							// so later clicks in the file menu know which folder is open.
							openBrowser((Player)e.getWhoClicked(), e.getCurrentItem().getItemMeta().getDisplayName());
							currentFolder.put(e.getWhoClicked().getName(), e.getCurrentItem().getItemMeta().getDisplayName());
						}
					}
				}else if(e.getClickedInventory().getTitle().equalsIgnoreCase(ChatColor.BLUE + "Schematics Browser")) {
					e.setCancelled(true);
					if(e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR))
						return;
					if(e.getCurrentItem().equals(goback))
						openBrowser((Player)e.getWhoClicked());
					else if(e.getCurrentItem().equals(refresh)) {
						refreshDatabase();
						// Refresh redraws the same folder using the name stored for this player.
						openBrowser((Player)e.getWhoClicked(), currentFolder.get(e.getWhoClicked().getName()));
					}else {
						e.getWhoClicked().closeInventory();
						// Default files sit in the schematics root and need no prefix, while
						// others get folder/. For example, folder houses and item hut.schematic
						// dispatch "/schem load houses/hut.schematic" as the clicking player.
						if(currentFolder.get(e.getWhoClicked().getName()).equals("Default"))
							Bukkit.getServer().dispatchCommand(e.getWhoClicked(), "/schem load " + e.getCurrentItem().getItemMeta().getDisplayName());
						else
							Bukkit.getServer().dispatchCommand(e.getWhoClicked(), "/schem load " + currentFolder.get(e.getWhoClicked().getName()) + "/" + e.getCurrentItem().getItemMeta().getDisplayName());
					}
				}
			}
		}
	}
}
