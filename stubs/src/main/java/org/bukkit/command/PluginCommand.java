// Stand-in for Spigot's PluginCommand: a command of plugin.yml, handed to its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owner;
	private CommandExecutor executor;

	public PluginCommand(String name, Plugin owner) {
		this.owner = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		return owner.isEnabled() && executor.onCommand(sender, this, commandLabel, args); //a disabled plugin's command does nothing
	}
}
