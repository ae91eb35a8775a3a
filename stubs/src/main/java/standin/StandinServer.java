// The stand-in server's start: registers a stand-in economy, loads and enables every jar in plugins/, then drives the
// plug-ins from console lines on standard input until "stop" or the end of input, and disables them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URLClassLoader;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandinServer {
	/** Stands in for the economy plug-in behind Vault: balances per player name, in memory. */
	public static class Bank implements Economy {
		public final Map<String, Double> balances = new HashMap<String, Double>();
		public void depositPlayer(String playerName, double amount) { balances.merge(playerName, amount, Double::sum); }
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		Bank bank = new Bank();
		server.register(Economy.class, bank);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null) {
			// Jars are enabled in file-name order; unlike Bukkit, depend and softdepend entries
			// are not read.
			Arrays.sort(jars);
			for (File jar : jars) {
				try {
					ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandinServer.class.getClassLoader());
					Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
					server.enablePlugin((JavaPlugin) loader.loadClass((String) description.get("main")).newInstance());
				} catch (Exception e) {
					System.out.println("Could not load " + jar + ": " + e);
				}
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			System.out.println("> " + line);
			try {
				run(server, bank, line.trim().split(" "));
			} catch (Throwable e) {
				e.printStackTrace(System.out);
			}
		}
		server.disablePlugins();
	}

	static void run(Server server, Bank bank, String[] w) throws Throwable {
		Player player = w.length > 1 ? server.getPlayer(w[1]) : null;
		switch (w[0]) {
		case "join": server.join(w[1], Arrays.copyOfRange(w, 2, w.length)); break;
		case "cmd": server.dispatchCommand(w[1].equals("console") ? server.console : player, String.join(" ", Arrays.copyOfRange(w, 2, w.length))); break;
		case "hold": player.heldSlot = Integer.parseInt(w[2]); break;
		case "click": server.callEvent(new PlayerInteractEvent(player, player.getItemInHand(), block(server, w))); break;
		case "break": server.callEvent(new BlockBreakEvent(block(server, w), player)); break;
		case "slot":
			InventoryClickEvent click = new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(w[2]));
			server.callEvent(click);
			// The same stack goes into the player's inventory while also staying in the clicked
			// slot.
			if (!click.isCancelled()) player.getInventory().addItem(click.getCurrentItem());
			break;
		case "tick": server.tick(Integer.parseInt(w[1])); break;
		case "inv": System.out.println(player.getInventory()); break;
		case "holograms": server.holograms.forEach(System.out::println); break;
		case "balance": System.out.println(w[1] + " has " + bank.balances.getOrDefault(w[1], 0.0)); break;
		case "place":
			ItemStack held = player.getItemInHand();
			server.callEvent(new BlockPlaceEvent(player, block(server, w), held));
			// One item is used up whatever listeners do, as this event has no cancel flag, unlike
			// Bukkit's.
			if (held != null) held.setAmount(held.getAmount() - 1);
			break;
		default: System.out.println("Unknown line");
		}
	}

	static Block block(Server server, String[] w) {
		return new Block(new Location(server.getWorld(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
	}
}
