// Stand-in for Bukkit's CommandSender: a name, its permissions, and the messages it received (kept and printed).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandSender {
	private final String name;
	private final Set<String> permissions;
	public final List<String> messages = new ArrayList<String>();

	public CommandSender(String name, String... permissions) { this.name = name; this.permissions = new HashSet<String>(Arrays.asList(permissions)); }
	public String getName() { return name; }
	public boolean hasPermission(String permission) { return permissions.contains(permission); }

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(name + " <- " + message);
	}
}
