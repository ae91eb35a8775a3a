// Stand-in for Bukkit's Command: a command that a plug-in's plugin.yml declares.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
	private final String name, usage;
	private final List<String> aliases;
	private final JavaPlugin plugin;

	public Command(String name, List<String> aliases, String usage, JavaPlugin plugin) { this.name = name; this.aliases = aliases; this.usage = usage; this.plugin = plugin; }
	/**
	 * Null if undeclared; Bukkit defaults to a slash plus the name.
	 */
	public String getUsage() { return usage; }
	public JavaPlugin getPlugin() { return plugin; }

	public boolean matches(String label) {
		if (name.equalsIgnoreCase(label)) return true;
		for (String alias : aliases) if (alias.equalsIgnoreCase(label)) return true;
		return false;
	}
}
