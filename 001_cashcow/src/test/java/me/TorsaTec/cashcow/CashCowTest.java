/*
 * Runs CashCow on the stub server: each test starts from an empty plugins folder, a fresh server
 * with a bank as its Economy service, Steve holding the three cashcow permissions, and a newly
 * enabled plug-in. Cows are placed with the create command and a place event. Time moves only
 * through server.tick, which runs the plug-in's repeating tasks. Results are read from messages,
 * the log, hologram lines, the bank and Cow Data.txt.
 */
package me.TorsaTec.cashcow;

import static org.junit.Assert.*;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.Before;
import org.junit.Test;

import standin.StandinServer.Bank;

public class CashCowTest {
	Server server;
	Bank bank;
	Player steve;
	CashCow plugin;

	@Before
	public void cleanStart() throws Exception {
		// Reverse walk order deletes each file before its folder, so no saved cows or config carry
		// over between tests.
		if(new File("plugins").exists()) Files.walk(Paths.get("plugins")).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		start();
	}

	void start() {
		server = new Server();
		// Registered before enablePlugin, so the service is already present when onEnable runs.
		server.register(Economy.class, bank = new Bank());
		steve = server.join("Steve", "cashcow.create", "cashcow.spawnkey", "cashcow.givekey");
		server.enablePlugin(plugin = new CashCow());
	}

	/**
	 * start makes a new Server, so the re-enabled plug-in sees only what the old one left on disk.
	 */
	void restart() {
		server.disablePlugins();
		start();
	}

	Block block(int x) {
		return new Block(new Location(server.getWorld("world"), x, 64, 0));
	}

	void placeCow(int x) throws Throwable {
		server.dispatchCommand(steve, "cc c farm");
		ItemStack head = steve.getInventory().getItem(0);
		server.callEvent(new BlockPlaceEvent(steve, block(x), head));
		head.setAmount(0);
	}

	List<String> lines(int hologram) {
		return server.holograms.get(hologram).lines;
	}

	List<String> cowData() throws Exception {
		// Each line after the first is one cow, written as world_x_y_z_group_cash.
		return Files.readAllLines(Paths.get("plugins/CashCow/Cow Data.txt"));
	}

	@Test
	public void enableSavesConfigAndLoadsSavedCowsWithTheirTimers() throws Exception {
		assertTrue(new File("plugins/CashCow/config.yml").exists());
		server.disablePlugins();
		// The cow saved at $50 shows $70 after one tick: its balance is restored and one run adds
		// $20.
		Files.write(Paths.get("plugins/CashCow/Cow Data.txt"), "cows:\n- world_1_64_0_farm_50\n".getBytes());
		start();
		server.tick(1);
		assertEquals(Arrays.asList("\u00a76farm Cash Cow", "\u00a7a$70"), lines(0));
		assertTrue(server.log.contains("CashCow Autosaving Cows... MOOOOOOOO"));
	}

	@Test
	public void commandListNeedsACashCowPermission() {
		server.dispatchCommand(steve, "cc");
		server.dispatchCommand(steve, "cc c");
		// A bare cc and a cc c without a group both print the command list.
		assertEquals(2, Collections.frequency(steve.messages, "'/cc c <group>' - Gives a Ca$h Cow that can be placed"));
		Player alex = server.join("Alex");
		server.dispatchCommand(alex, "cc");
		server.dispatchCommand(alex, "cc c farm");
		// Without permission, onCommand returns false, so the stub server replies with the
		// declared usage.
		assertEquals(Collections.nCopies(2, "/cc [c <group> | k <group> <amount> [player]]"), alex.messages);
		assertNull(alex.getInventory().getItem(0));
	}

	@Test
	public void createGivesATexturedCowHeadWithTheMarker() throws Exception {
		server.dispatchCommand(steve, "cc c farm");
		ItemStack head = steve.getInventory().getItem(0);
		assertEquals(Material.SKULL_ITEM, head.getType());
		assertEquals(3, head.getDurability());
		String name = head.getItemMeta().getDisplayName();
		assertTrue(name.startsWith("\u00a76farm Cash Cow"));
		assertEquals("%TTV01", HiddenStringUtils.extractHiddenString(name));
		Field field = SkullMeta.class.getDeclaredField("profile");
		field.setAccessible(true);
		String textures = ((GameProfile) field.get(head.getItemMeta())).getProperties().get("textures").getValue();
		// The texture property is Base64 of skin JSON whose URL ends with the Cow_Texture value.
		assertEquals("{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/" + plugin.getConfig().getString("Cow_Texture") + "\"}}}", new String(Base64.getDecoder().decode(textures)));
	}

	@Test
	public void spawnKeyGivesKeysOfTheGroup() {
		server.dispatchCommand(steve, "cc k farm 2");
		ItemStack key = steve.getInventory().getItem(0);
		assertEquals(Material.TRIPWIRE_HOOK, key.getType());
		assertEquals(2, key.getAmount());
		assertEquals("\u00a7efarm Key" + HiddenStringUtils.encodeString("farm"), key.getItemMeta().getDisplayName());
		assertEquals(Arrays.asList("\u00a77Right-click a farm Cash Cow"), key.getItemMeta().getLore());
	}

	@Test
	public void giveKeyReachesOnlyOnlinePlayers() {
		Player alex = server.join("Alex");
		server.dispatchCommand(steve, "cc k farm 1 Alex");
		server.dispatchCommand(server.console, "cc k farm 3 Alex");
		// Steve's 1 and the console's 3 make 4 across two stacks.
		assertEquals(4, alex.getInventory().getItem(0).getAmount() + alex.getInventory().getItem(1).getAmount());
		assertTrue(steve.messages.contains("No cows are currently in that group."));
		server.dispatchCommand(steve, "cc k farm 1 Bob");
		server.dispatchCommand(server.console, "cc k farm 1 Bob");
		assertTrue(steve.messages.contains("That player is not online."));
		assertTrue(server.log.contains("That player is not online."));
	}

	@Test
	public void placingAHeadCreatesACowWithHologramAndTimer() throws Throwable {
		placeCow(10);
		assertTrue(steve.messages.contains("Created cash cow successfully"));
		// Block 10, 64, 0 gives 10.5, 66.0, 0.5: x and z get 0.5 added, and y gets 2.
		assertEquals("world 10.5 66.0 0.5", server.holograms.get(0).location.toString());
		assertEquals("- world_10_64_0_farm_0", cowData().get(1));
		server.tick(1);
		assertEquals("\u00a7a$20", lines(0).get(1));
	}

	@Test
	public void moneyTimerBroadcastsMilestonesOnceAndClampsAtTheMaximum() throws Throwable {
		placeCow(0);
		// Runs at ticks 1, 1201, 2401, 3601, 4801 and 6001 add $20 each, making $120; the $100
		// reached at the fifth run is broadcast once.
		server.tick(6001);
		assertEquals(1, Collections.frequency(server.log, "\u00a7aThe farm Cash Cows hold $100!"));
		assertEquals(Arrays.asList("\u00a76farm Cash Cow", "\u00a7a$120"), lines(0));
		plugin.cashDatabase.put("farm", 990);
		plugin.getConfig().set("Cow_Hologram_Phase_Update", false);
		// One more run takes 990 to 1010, which is clamped to the $1000 maximum.
		server.tick(1200);
		assertEquals(Arrays.asList("\u00a76farm Cash Cow", "\u00a7a$1000"), lines(0));
	}

	@Test
	public void keyClaimsTheGroupBalanceOnlyForItsGroup() throws Throwable {
		placeCow(0);
		server.tick(1201);
		ItemStack other = new ItemStack(Material.TRIPWIRE_HOOK);
		ItemMeta meta = other.getItemMeta();
		meta.setDisplayName("Key" + HiddenStringUtils.encodeString("barn"));
		other.setItemMeta(meta);
		// A key hiding the group barn pays nothing at a farm cow.
		server.callEvent(new PlayerInteractEvent(steve, other, block(0)));
		assertTrue(bank.balances.isEmpty());
		server.dispatchCommand(steve, "cc k farm 2");
		server.callEvent(new PlayerInteractEvent(steve, steve.getItemInHand(), block(0)));
		// Two runs hold $40; the claim pays all of it, uses one of the two keys and resets the
		// group to $0.
		assertEquals(40.0, bank.balances.get("Steve"), 0);
		assertTrue(server.log.contains("Steve has claimed $40 from a farm Cash Cow!"));
		assertEquals(1, steve.getItemInHand().getAmount());
		assertEquals("\u00a7a$0", lines(0).get(1));
		assertEquals("- world_0_64_0_farm_0", cowData().get(1));
	}

	@Test
	public void breakingTheLastCowOfAGroupStopsItsTimer() throws Throwable {
		placeCow(0);
		placeCow(1);
		server.callEvent(new BlockBreakEvent(block(0), steve));
		// Breaking one of two cows does not end the group.
		assertEquals(1, server.holograms.size());
		server.callEvent(new BlockBreakEvent(block(1), steve));
		assertTrue(server.holograms.isEmpty());
		assertTrue(steve.messages.contains("Removed cash cow successfully"));
		assertFalse(plugin.cashDatabase.containsKey("farm"));
		// Long enough for the autosave, which then writes an empty list.
		server.tick(2400);
		assertEquals(Arrays.asList("cows: []"), cowData());
	}

	@Test(timeout = 5000)
	public void cowsRunWithoutBroadcastsHologramsOrClosedPlaceholders() throws Throwable {
		plugin.getConfig().set("Broadcasts", null);
		plugin.getConfig().set("Cow_Hologram", Arrays.asList("%cashcow_cash", "%cashcow_cash%"));
		placeCow(0);
		server.tick(1);
		// The unclosed %cashcow_cash stays as typed, while %cashcow_cash% becomes the bare 20.
		assertEquals(Arrays.asList("%cashcow_cash", "20"), lines(0));
		plugin.getConfig().set("Cow_Hologram_Enabled", false);
		placeCow(1);
		server.callEvent(new BlockBreakEvent(block(1), steve));
		assertTrue(steve.messages.contains("Removed cash cow successfully"));
	}

	@Test
	public void cowsAndBalancesSurviveARestart() throws Throwable {
		placeCow(0);
		server.tick(1);
		restart();
		// onDisable saved the $20 from the first tick, and the next tick makes $40.
		assertEquals("- world_0_64_0_farm_20", cowData().get(1));
		server.tick(1);
		assertEquals("\u00a7a$40", lines(0).get(1));
	}

	@Test
	public void everySBecomesADollarSignWhenConfigured() throws Throwable {
		plugin.getConfig().set("Replace_Every_S_With_Dollar_Sign", true);
		// Saved to disk because the plug-in enabled by restart reads config.yml rather than this
		// object.
		plugin.getConfig().save(new File(plugin.getDataFolder(), "config.yml"));
		restart();
		placeCow(0);
		// Only lower-case s changes: Cash becomes Ca$h and successfully becomes $ucce$$fully.
		assertTrue(steve.messages.contains("Created ca$h cow $ucce$$fully"));
		assertEquals("\u00a76farm Ca$h Cow", lines(0).get(0));
		assertTrue(plugin.getCowHead("sheds").getItemMeta().getDisplayName().startsWith("\u00a76sheds Ca$h Cow"));
	}
}
