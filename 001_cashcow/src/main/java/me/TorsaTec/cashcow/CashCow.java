/*
 * Runs a Bukkit plugin in which specially tagged heads, once placed, become cash cows. Each cow
 * belongs to a named group, and all cows in a group share one balance in cashDatabase. A repeating
 * task for each group raises that balance up to a configured maximum. Breaking the last cow of a
 * group cancels its task and drops the balance. Right-clicking a cow with a key whose hidden text
 * matches its group pays out the whole balance through the Vault economy and resets it to zero.
 * saveCows writes cows to a plugin file as underscore-joined strings and loadCows reads them back;
 * Cow.plugin must be set before any Cow is built.
 */
package me.TorsaTec.cashcow;

import Utils.EnableShit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class CashCow extends JavaPlugin  implements Listener{
	/**
	 * Shared balance for each group name, and the value every payout and save reads; Cow.cash is
	 * only a copy refreshed from here.
	 */
	Map<String, Integer> cashDatabase = new HashMap<String, Integer>();
	/**
	 * Scheduler task id for each group's money timer, kept so the timer can be cancelled when the
	 * group's last cow is broken.
	 */
	Map<String, Integer> groupScheduleDatabase = new HashMap<String, Integer>();
	List<Cow> cows = new ArrayList<Cow>();
	/**
	 * Read once on enable and used by the static makeColors.
	 */
	static boolean replaceEveryS = false;
	private static Economy econ = null;
	public void onEnable() {
		EnableShit.handleOnEnable(this,this,"49374");
		replaceEveryS = getConfig().getBoolean("Replace_Every_S_With_Dollar_Sign");
		// Must come before loadCows, because the Cow constructor reads this plugin's config.
		Cow.plugin = this;
        setupEconomy();
        loadCows();
        // Autosave starts with no delay and repeats every Cow_Autosave_Interval ticks.
        if(getConfig().getBoolean("Cow_Autosave_Cash")) Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			public void run(){
				saveCows();
				Bukkit.getLogger().info("CashCow Autosaving Cows... MOOOOOOOO");
			}
		}, 0, getConfig().getInt("Cow_Autosave_Interval"));
        for(String group : cashDatabase.keySet()) {
        	if(groupScheduleDatabase.containsKey(group)) continue;
        	startMoneyTimer(group);
        }
	}
	
	public void onDisable() {
		getLogger().info(makeColors("CashCow from SampleAuthor shutting down. Bshzzzzzz"));
		saveCows();
	}
	
	/**
	 * A player needs one of the three cashcow permissions, and the argument count picks the
	 * subcommand: 2 creates a head, 3 gives keys to the sender, 4 gives keys to a named online
	 * player. The console supports only the 4-argument key form, and a non-numeric amount makes
	 * Integer.valueOf throw.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			boolean explain = false;
			if(label.equalsIgnoreCase("cashcow") || label.equalsIgnoreCase("cc")) {
				if(p.hasPermission("cashcow.create") || p.hasPermission("cashcow.spawnkey") || p.hasPermission("cashcow.givekey")) {
					if(args.length == 0) {
						explain = true;
					}else if(args.length == 2) {
						if((args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("c")) && p.hasPermission("cashcow.create")){
							String group = args[1];
							p.getInventory().addItem(getCowHead(group));
						}
					}else if(args.length == 3) {
						if((args[0].equalsIgnoreCase("key") || args[0].equalsIgnoreCase("k")) && p.hasPermission("cashcow.spawnkey")) {
							String group = args[1];
							String amount_String = args[2];
							giveKey(p, group, Integer.valueOf(amount_String));
						}
					}else if(args.length == 4) {
						if((args[0].equalsIgnoreCase("key") || args[0].equalsIgnoreCase("k")) && p.hasPermission("cashcow.givekey")) {
							String group = args[1];
							String amount_String = args[2];
							String player_String = args[3];
							// This only warns; the key is still handed out for an unknown group.
							if(!cashDatabase.containsKey(group)) p.sendMessage("No cows are currently in that group.");
							OfflinePlayer oP = Bukkit.getOfflinePlayer(player_String);
							if(oP.isOnline()) {
								giveKey((Player)oP, group, Integer.valueOf(amount_String));
							}else p.sendMessage("That player is not online.");
						}
					}else explain = true;
				}
			}
			if(explain) {
				p.sendMessage("["+ChatColor.GOLD+"Ca$h Cow"+ChatColor.RESET+"] Commands");
				p.sendMessage("'/cc' - Shows commands");
				p.sendMessage("'/cc c <group>' - Gives a Ca$h Cow that can be placed");
				p.sendMessage("'/cc k <group> <amount> [player]' - Spawns key(s) in a player's inventory if possible");
			}
		}else {
			if(args.length == 4 && (args[0].equalsIgnoreCase("key") || args[0].equalsIgnoreCase("k"))) {
				String group = args[1];
				String amount_String = args[2];
				String player_String = args[3];
				if(!cashDatabase.containsKey(group)) Bukkit.getLogger().info("No cows are currently in that group.");
				OfflinePlayer oP = Bukkit.getOfflinePlayer(player_String);
				if(oP.isOnline()) {
					giveKey((Player)oP, group, Integer.valueOf(amount_String));
				}else Bukkit.getLogger().info("That player is not online.");
			}
		}
		return false;
	}
	
	@EventHandler(ignoreCancelled = true)
	public void onBlockPlace(BlockPlaceEvent e) {
		// Only heads whose display name carries the hidden marker added by getCowHead become cows;
		// every other placement is ignored.
		if(e.getItemInHand() == null || !e.getItemInHand().hasItemMeta() || !e.getItemInHand().getItemMeta().hasDisplayName() || !HiddenStringUtils.hasHiddenString(e.getItemInHand().getItemMeta().getDisplayName()) || !HiddenStringUtils.extractHiddenString(e.getItemInHand().getItemMeta().getDisplayName()).equals("%TTV01")) return;
		Location l = e.getBlockPlaced().getLocation();
		// The name is built as gold code, group, " Cash Cow", then the hidden text, so stripping
		// the gold code and taking the first space-separated token gives the group, e.g. "Gold
		// Cash Cow…" yields "Gold"; a group with a space in it is cut at the space.
		String g = e.getItemInHand().getItemMeta().getDisplayName().replace(makeColors("&6"), "").split(" ")[0];
		int c = 0;
		// A cow joining an existing group copies its current balance; a new group starts at 0 and
		// gets its own timer.
		if(cashDatabase.containsKey(g)) c = cashDatabase.get(g);
		if(!cashDatabase.containsKey(g)) {
			cashDatabase.put(g, 0);
			startMoneyTimer(g);
		}
		cows.add(new Cow(c,l,g));
		saveCows();
		e.getPlayer().sendMessage(makeColors("Created cash cow successfully"));
	}
	@EventHandler(ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent e) {
		// Checks every cow and keeps the last one that sits at the broken block's exact position
		// in the same world.
		int found = -1;
		for(int i = 0; i<cows.size(); i++) {
			Cow cow = cows.get(i);
			if(cow.location.getWorld().getName().equals(e.getBlock().getLocation().getWorld().getName()) && cow.location.distance(e.getBlock().getLocation()) == 0) {
				found = i;
			}
		}
		if(found != -1) {
			String group = cows.get(found).group;
			// The hologram is deleted before the Cow is dropped from the list.
			cows.get(found).obliterate();
			cows.remove(found);
			saveCows();
			e.getPlayer().sendMessage(makeColors("Removed cash cow successfully"));
			// The timer is cancelled and the balance dropped only when no cow of that group
			// remains, so placing a head for that group later starts again from 0.
			boolean cowLeftInGroup = false;
			for(Cow cow : cows) {
				if(cow.group.equals(group)) {
					cowLeftInGroup = true;
					break;
				}
			}
			if(!cowLeftInGroup) {
				Bukkit.getScheduler().cancelTask(groupScheduleDatabase.get(group));
				cashDatabase.remove(group);
			}
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if(e.getClickedBlock() == null) return;
		Cow found = null;
		for(Cow cow : cows) {
			// Stops at the first cow on the clicked block.
			if(cow.location != null && cow.location.getWorld().getName().equals(e.getClickedBlock().getLocation().getWorld().getName()) && cow.location.distance(e.getClickedBlock().getLocation()) == 0) {
				found = cow;
				break;
			}
		}
		if(found == null) return;
		if(e.getItem() == null || !e.getItem().hasItemMeta() || !e.getItem().getItemMeta().hasDisplayName() || !HiddenStringUtils.hasHiddenString(e.getItem().getItemMeta().getDisplayName())) return;
		// The item's hidden text must equal the cow's group name exactly, which is what giveKey
		// appends.
		if(!found.group.equals(HiddenStringUtils.extractHiddenString(e.getItem().getItemMeta().getDisplayName()))) return;
		// With Remove_Key_On_Use set, one item is taken from the stack in hand.
		if(getConfig().getBoolean("Remove_Key_On_Use")) e.getPlayer().getItemInHand().setAmount(e.getPlayer().getItemInHand().getAmount()-1);
		Bukkit.broadcastMessage(makeColors(e.getPlayer().getName()+" has claimed $"+cashDatabase.get(found.group)+" from a "+found.group+" Cash Cow!"));
		econ.depositPlayer(e.getPlayer().getName(), cashDatabase.get(found.group));
		// The whole balance is paid and reset to zero, after which every cow of the group gets the
		// new value and a redrawn hologram.
		cashDatabase.put(found.group, 0);
		saveCows();
		for(Cow cow : cows) {
			if(cow.group.equals(found.group)) {
				cow.cash = cashDatabase.get(found.group);
				cow.setHoloLines();
			}
		}
	}
	
	/**
	 * When replaceEveryS is on, every s and S becomes $ before the & codes are turned into
	 * ChatColor codes, so "&6sale" ends up as gold "$ale"; no colour code uses an s, so the two
	 * steps never clash.
	 */
	public static String makeColors(String s) {
		if(replaceEveryS) {
			while(s.contains("s")) s = s.replace("s", "$");
			while(s.contains("S")) s = s.replace("S", "$");
		}
		while(s.contains("&0")) s = s.replace("&0", ChatColor.BLACK+"");
		while(s.contains("&1")) s = s.replace("&1", ChatColor.DARK_BLUE+"");
		while(s.contains("&2")) s = s.replace("&2", ChatColor.DARK_GREEN+"");
		while(s.contains("&3")) s = s.replace("&3", ChatColor.DARK_AQUA+"");
		while(s.contains("&4")) s = s.replace("&4", ChatColor.DARK_RED+"");
		while(s.contains("&5")) s = s.replace("&5", ChatColor.DARK_PURPLE+"");
		while(s.contains("&6")) s = s.replace("&6", ChatColor.GOLD+"");
		while(s.contains("&7")) s = s.replace("&7", ChatColor.GRAY+"");
		while(s.contains("&8")) s = s.replace("&8", ChatColor.DARK_GRAY+"");
		while(s.contains("&9")) s = s.replace("&9", ChatColor.BLUE+"");
		while(s.contains("&a")) s = s.replace("&a", ChatColor.GREEN+"");
		while(s.contains("&b")) s = s.replace("&b", ChatColor.AQUA+"");
		while(s.contains("&c")) s = s.replace("&c", ChatColor.RED+"");
		while(s.contains("&d")) s = s.replace("&d", ChatColor.LIGHT_PURPLE+"");
		while(s.contains("&e")) s = s.replace("&e", ChatColor.YELLOW+"");
		while(s.contains("&f")) s = s.replace("&f", ChatColor.WHITE+"");
		while(s.contains("&k")) s = s.replace("&k", ChatColor.MAGIC+"");
		while(s.contains("&l")) s = s.replace("&l", ChatColor.BOLD+"");
		while(s.contains("&m")) s = s.replace("&m", ChatColor.STRIKETHROUGH+"");
		while(s.contains("&n")) s = s.replace("&n", ChatColor.UNDERLINE+"");
		while(s.contains("&o")) s = s.replace("&o", ChatColor.ITALIC+"");
		while(s.contains("&r")) s = s.replace("&r", ChatColor.RESET+"");
		return s;
	}
	
	/**
	 * Each period adds Cash_Increase_Amount_<group> while the result stays within
	 * Cash_Maximum_<group>, otherwise it sets the balance to the maximum. Example: balance 90, add
	 * 20, max 100 gives 100. The interval is read once when the task is scheduled.
	 */
	public void startMoneyTimer(String group) {
		groupScheduleDatabase.put(group, Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			public void run(){
				int balance = cashDatabase.get(group);
				int add = getConfig().getInt("Cash_Increase_Amount_"+group);
				int max = getConfig().getInt("Cash_Maximum_"+group);
				if(balance+add <= max) {
					cashDatabase.put(group, balance+add);
					// The keys of Broadcasts.<group>, if it exists, must be integers.
					ConfigurationSection sec = getConfig().getConfigurationSection("Broadcasts."+group);
					if(sec != null) for(String milestone : sec.getKeys(false)) {
						// A milestone fires only when it is crossed: with milestone 50, going
						// 40→60 broadcasts but 60→80 does not. The clamp branch skips this check,
						// so a jump that is clamped to the maximum broadcasts nothing.
						if(balance < Integer.valueOf(milestone) && cashDatabase.get(group) >= Integer.valueOf(milestone)) {
							Bukkit.getServer().broadcastMessage(makeColors(sec.getString(milestone)));
						}
					}
				}else cashDatabase.put(group, max);
				// Redraws the holograms of every cow in the group after each tick.
				for(Cow cow : cows) {
					if(cow.group.equals(group)) {
						cow.setHoloLines();
					}
				}
			}
		}, 0, getConfig().getInt("Cash_Increase_Interval_"+group)));
	}
	public void saveCows() {
		// updateCows runs first, so balances are copied into the cows and cows whose group is
		// missing from cashDatabase are dropped before writing.
		updateCows();
		PluginFile cowData = new PluginFile(this, "Cow Data.txt");
		List<String> cowdatastrings = new ArrayList<String>();
		for(Cow cow : cows) {
			cowdatastrings.add(zipCowData(cow));
		}
		cowData.set("cows", cowdatastrings);
		cowData.save();
	}
	/**
	 * The first stored cow of each group seeds the group balance and starts its timer; the stored
	 * cash of later cows in that group is not used. A file without a "cows" key gets an empty list
	 * written.
	 */
	public void loadCows() {
		PluginFile cowData = new PluginFile(this, "Cow Data.txt");
		if(cowData.contains("cows")) {
			List<String> cowdatastrings = cowData.getStringList("cows");
			for(String s : cowdatastrings) {
				Cow c = unzipCowDataString(s);
				cows.add(c);
				if(!cashDatabase.containsKey(c.group)) {
					cashDatabase.put(c.group, c.cash);
					startMoneyTimer(c.group);
				}
			}
		}else {
			cowData.set("cows", new ArrayList<String>());
			cowData.save();
		}
	}
	/**
	 * Rebuilds the list in the iteration order of cashDatabase, so cows end up grouped by group
	 * and any cow whose group is no longer a key is discarded.
	 */
	public void updateCows() {
		List<Cow> cowsUpdated = new ArrayList<Cow>();
		for(String group : cashDatabase.keySet()) {
			for(Cow cow : cows) {
				if(cow.group.equals(group)) {
					cow.cash = cashDatabase.get(group);
					cow.setHoloLines();
					cowsUpdated.add(cow);
				}
			}
		}
		// The field is swapped for a new list object, which is why loops elsewhere read cows
		// afresh each time.
		cows = cowsUpdated;
	}
	
	public void giveKey(Player p, String group, int amount) {
		// The item type comes from Keys.<group>.Key_ID, while the meta is created for a stick and
		// then applied to that item.
		ItemStack key = new ItemStack(Material.getMaterial(getConfig().getString("Keys."+group+".Key_ID")), amount);
		ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		// The encoded group name appended here is what onInteract compares against the cow's
		// group.
		meta.setDisplayName(makeColors(getConfig().getString("Keys."+group+".Key_Name"))+HiddenStringUtils.encodeString(group));
		List<String> lore = getConfig().getStringList("Keys."+group+".Key_Lore");
		for(int i = 0; i<lore.size(); i++) {
			lore.set(i, makeColors(lore.get(i)));
		}
		meta.setLore(lore);
		key.setItemMeta(meta);
		p.getInventory().addItem(key);
	}
	
	public ItemStack getCowHead(String group) {
		ItemStack skull = Skull.getCustomSkull("http://textures.minecraft.net/texture/"+getConfig().getString("Cow_Texture"));
		ItemMeta meta = skull.getItemMeta();
		// This name format is what onBlockPlace checks for its marker and splits to recover the
		// group.
		meta.setDisplayName(makeColors("&6")+group+makeColors(" Cash Cow")+HiddenStringUtils.encodeString("%TTV01"));
		List<String> lore = new ArrayList<String>();
		lore.add(makeColors("&7Place me to spawn a cash cow!"));
		meta.setLore(lore);
		skull.setItemMeta(meta);
		return skull;
	}
	
	/**
	 * Stored form is world_x_y_z_group_cash, e.g. "world_10_64_-5_Gold_120", so a group name must
	 * not contain "_".
	 */
	public Cow unzipCowDataString(String data) {
		String[] dataArr = data.split("_");
		Location l = new Location(Bukkit.getWorld(dataArr[0]),Integer.valueOf(dataArr[1]),Integer.valueOf(dataArr[2]),Integer.valueOf(dataArr[3]));
		String g = dataArr[4];
		int c = Integer.valueOf(dataArr[5]);
		return new Cow(c,l,g);
	}
	public String zipCowData(Cow cow) {
		// The cash written is the live group balance, not the cow's own copy.
		return cow.location.getWorld().getName()+"_"+cow.location.getBlockX()+"_"+cow.location.getBlockY()+"_"+cow.location.getBlockZ()+"_"+cow.group+"_"+cashDatabase.get(cow.group);
	}
	
	public String formatString(String s, Cow cow) {
		while(s.contains("%cashcow_group%")) s = s.replace("%cashcow_group%", cow.group);
		while(s.contains("%cashcow_cash%")) s = s.replace("%cashcow_cash%", cashDatabase.get(cow.group)+"");
		return makeColors(s);
	}
	private boolean setupEconomy() {
        // Fetches the Economy provider registered with the server's service manager and stores it
        // for payouts.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        econ = rsp.getProvider();
        return econ != null;
    }
}
