// Stand-in for Bukkit's Server, with its scheduler, plug-in manager, services manager and item factory folded in,
// and the host's part: players that join, the console sender, ticks, the live holograms and the log.
package org.bukkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import com.gmail.filoghost.holographicdisplays.api.Hologram;

@SuppressWarnings("unchecked")
public class Server {
	private final Logger logger = Logger.getLogger("Minecraft");
	public final List<String> log = new ArrayList<String>();
	public final CommandSender console = new CommandSender("CONSOLE");
	public final List<Hologram> holograms = new ArrayList<Hologram>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final List<Command> commands = new ArrayList<Command>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private int lastTaskId;
	private long currentTick;

	private static class Task {
		final Runnable runnable;
		final long period;
		long due;
		Task(Runnable runnable, long due, long period) { this.runnable = runnable; this.due = due; this.period = period; }
	}

	public Server() {
		logger.setUseParentHandlers(false);
		for (Handler handler : logger.getHandlers()) logger.removeHandler(handler);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				String line = (record.getLoggerName().equals("Minecraft") ? "" : "[" + record.getLoggerName() + "] ") + record.getMessage();
				log.add(line);
				System.out.println("[" + record.getLevel() + "] " + line);
			}
			public void flush() {}
			public void close() {}
		});
		Bukkit.setServer(this);
	}

	public Logger getLogger() { return logger; }
	public Server getServicesManager() { return this; }
	public Player getPlayer(String name) { return players.get(name); }
	/**
	 * Makes any named world, unlike Bukkit, which gives null for an unloaded one.
	 */
	public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
	public ItemMeta getItemMeta(Material material) { return material == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta(); }
	public <T> void register(Class<T> service, T provider) { services.put(service, provider); }

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return services.containsKey(service) ? new RegisteredServiceProvider<T>((T) services.get(service)) : null;
	}

	public Player join(String name, String... permissions) {
		Player player = new Player(name, permissions);
		players.put(name, player);
		return player;
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = players.get(name);
		return player != null ? player : () -> false;
	}

	public void broadcastMessage(String message) {
		for (Player player : players.values()) player.sendMessage(message);
		logger.info(message);
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		// Logs every dispatch, unlike Bukkit's dispatchCommand, and checks no command permission.
		logger.info(sender.getName() + " issued server command: /" + line);
		String[] words = line.split(" ");
		for (Command command : commands)
			if (command.matches(words[0])) {
				if (!command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)) && command.getUsage() != null)
					sender.sendMessage(command.getUsage().replace("<command>", words[0]));
				return true;
			}
		return false;
	}

	public void enablePlugin(JavaPlugin plugin) {
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) plugin.getDescription().get("commands");
		if (declared != null)
			for (Map.Entry<String, Map<String, Object>> e : declared.entrySet())
				commands.add(new Command(e.getKey(), (List<String>) e.getValue().getOrDefault("aliases", new ArrayList<String>()), (String) e.getValue().get("usage"), plugin));
		plugins.add(plugin);
		logger.info("Enabling " + plugin.getName());
		plugin.onEnable();
	}

	public void disablePlugins() {
		// Only calls onDisable; unlike Bukkit, the plug-in's listeners and tasks stay registered
		// and keep running.
		for (JavaPlugin plugin : plugins) plugin.onDisable();
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) handlers.put(method, listener);
	}

	public void callEvent(Event event) throws Throwable {
		// Handlers run in registration order whatever their priority or ignoreCancelled setting,
		// unlike Bukkit.
		for (Map.Entry<Method, Listener> e : handlers.entrySet())
			if (e.getKey().getParameterTypes()[0].isInstance(event))
				try {
					e.getKey().invoke(e.getValue(), event);
				} catch (InvocationTargetException ex) {
					// Rethrows a handler's exception, unlike Bukkit, which logs it and goes on to
					// the next handler.
					throw ex.getCause();
				}
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastTaskId, new Task(task, currentTick + Math.max(delay, 1), Math.max(period, 1)));
		return lastTaskId;
	}

	public void cancelTask(int id) { tasks.remove(id); }

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
				Task task = tasks.get(id);
				if (task == null || task.due > currentTick) continue;
				task.due += task.period;
				task.runnable.run();
			}
		}
	}
}
