/*
 * Drives SchematicBrowser on the stub server. Each test empties the plugins folder and enables the
 * plug-in for Steve, who holds schematicbrowser.use. It then lays out castle.schematic loose, with
 * tower and house under builds, and rescans. Tests open the folder view with sb and move through
 * it with click, which fires an inventory click on whatever is open.
 */
package me.TorsaTec.schematicbrowser;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.junit.Before;
import org.junit.Test;

public class SchematicBrowserTest {
	Server server;
	Player steve;
	SchematicBrowser plugin;

	@Before
	public void start() throws Exception {
		if(new File("plugins").exists()) Files.walk(Paths.get("plugins")).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		server = new Server();
		steve = server.join("Steve", "schematicbrowser.use");
		server.enablePlugin(plugin = new SchematicBrowser());
		// mkdir makes no parent folders, so this needs the schematics folder to exist once the
		// plug-in is enabled.
		new File("plugins/WorldEdit/schematics/builds").mkdir();
		for(String file : new String[] {"castle.schematic", "builds/tower.schematic", "builds/house.schematic"}) new File("plugins/WorldEdit/schematics/" + file).createNewFile();
		// Files made after enable are seen only after a rescan.
		plugin.refreshDatabase();
	}

	Inventory click(int slot) throws Throwable {
		InventoryClickEvent event = new InventoryClickEvent(steve, steve.getOpenInventory(), slot);
		server.callEvent(event);
		// Every click is cancelled, so no item leaves the browser.
		assertTrue(event.isCancelled());
		return steve.getOpenInventory();
	}

	String name(int slot) {
		return steve.getOpenInventory().getItem(slot).getItemMeta().getDisplayName();
	}

	@Test
	public void enableSavesConfigAndCreatesTheSchematicsFolder() {
		assertTrue(new File("plugins/SchematicBrowser/config.yml").exists());
		assertTrue(server.log.contains("[SchematicBrowser] SchematicBrowser from ExampleDev powered ON!"));
	}

	@Test
	public void browserShowsFoldersWithCountsAndLooseFilesInDefault() {
		server.dispatchCommand(server.join("Alex"), "sb");
		assertTrue(server.getPlayer("Alex").getOpenInventory() == null);
		// Set after enable and read when the view opens: 35:14 gives wool, whose id is 35, with
		// data 14.
		plugin.getConfig().set("Folder-Materials.builds", "35:14");
		server.dispatchCommand(steve, "sb");
		Inventory folders = steve.getOpenInventory();
		assertEquals("\u00a79Schematics Folders", folders.getTitle());
		assertEquals("Default", name(0));
		assertEquals(Material.SKULL_ITEM, folders.getItem(0).getType());
		assertEquals("builds", name(1));
		assertEquals(Material.WOOL, folders.getItem(1).getType());
		assertEquals(14, folders.getItem(1).getDurability());
		// The stack size is the folder's file count: tower and house make 2.
		assertEquals(2, folders.getItem(1).getAmount());
		assertEquals("\u00a7eRefresh", name(53));
	}

	@Test
	public void folderShowsItsSchematicsWithBackAndRefresh() throws Throwable {
		plugin.getConfig().set("Default-Material-Schematic", "54");
		server.dispatchCommand(steve, "sb");
		assertEquals("\u00a79Schematics Browser", click(1).getTitle());
		assertEquals("house.schematic", name(0));
		assertEquals(Material.CHEST, steve.getOpenInventory().getItem(0).getType());
		// A material with no data part gets data 0.
		assertEquals(0, steve.getOpenInventory().getItem(0).getDurability());
		assertEquals("tower.schematic", name(1));
		assertEquals("\u00a7cReturn to Folders", name(52));
		assertEquals("\u00a7eRefresh", name(53));
	}

	@Test
	public void clickingASchematicLoadsItThroughWorldEdit() throws Throwable {
		server.dispatchCommand(steve, "sb");
		click(1);
		// In builds, slot 1 is tower.schematic, after house; clicking it loads the path under
		// schematics and closes the inventory.
		assertNull(click(1));
		server.dispatchCommand(steve, "sb");
		click(0);
		click(0);
		// The stub server logs each dispatched line after a slash, so these show the commands run
		// as Steve.
		assertTrue(server.log.contains("Steve issued server command: //schem load builds/tower.schematic"));
		assertTrue(server.log.contains("Steve issued server command: //schem load castle.schematic"));
	}

	@Test
	public void backReturnsToFoldersAndRefreshRescans() throws Throwable {
		server.dispatchCommand(steve, "sb");
		click(1);
		new File("plugins/WorldEdit/schematics/builds/wall.schematic").createNewFile();
		click(53);
		// Refresh inside a folder rescans and redraws it: wall sorts after house and tower into
		// slot 2.
		assertEquals("wall.schematic", name(2));
		assertEquals("\u00a79Schematics Folders", click(52).getTitle());
		new File("plugins/WorldEdit/schematics/builds/gate.schematic").createNewFile();
		// Refresh in the folder view recounts builds: house, tower, wall and gate make 4.
		assertEquals(4, click(53).getItem(1).getAmount());
	}

	@Test
	public void browserShowsWhatFits() throws Throwable {
		for(int i = 10; i < 70; i++) {
			new File("plugins/WorldEdit/schematics/f" + i).mkdir();
			new File("plugins/WorldEdit/schematics/f" + i + "/a" + i).createNewFile();
			new File("plugins/WorldEdit/schematics/builds/" + i).createNewFile();
		}
		plugin.refreshDatabase();
		server.dispatchCommand(steve, "sb");
		// Default at 0 and builds at 1 come before f10 to f69, so slot 52, the last before
		// Refresh, holds f10 plus 50, which is f60.
		assertEquals("f60", name(52));
		click(1);
		// In builds, the digit names sort before house and tower; slots 0 to 51 hold 10 to 61, and
		// slots 52 and 53 hold Return and Refresh.
		assertEquals("61", name(51));
	}

	@Test
	public void infoReloadAndCommandList() throws Exception {
		server.dispatchCommand(steve, "sb i");
		assertTrue(steve.messages.get(0).startsWith("This is ExampleDev's free recreation"));
		new File("plugins/WorldEdit/schematics/bridge.schematic").createNewFile();
		server.dispatchCommand(steve, "sb r");
		assertEquals("[\u00a79SB\u00a7r] Successfully Refreshed!", steve.messages.get(1));
		server.dispatchCommand(steve, "sb");
		// sb r rescanned, so Default now counts castle and bridge.
		assertEquals(2, steve.getOpenInventory().getItem(0).getAmount());
		server.dispatchCommand(steve, "sb x");
		// An unknown subcommand prints the command list.
		assertTrue(steve.messages.contains("'/sb r' - Refresh the config and schematics"));
	}
}
