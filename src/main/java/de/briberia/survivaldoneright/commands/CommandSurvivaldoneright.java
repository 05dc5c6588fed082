/*
 * Handles the plugin's admin command for permitted senders. With no arguments it shows a help
 * page, "reload" reloads the configuration, "check" looks for an update, and any other input gets
 * the syntax message. Configurable messages come from static fields on the main plugin class and
 * have their '&' colour codes translated before sending.
 */
package de.briberia.survivaldoneright.commands;

import de.briberia.survivaldoneright.main.SurvivalDoneRight;
import de.briberia.survivaldoneright.util.Utils;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandSurvivaldoneright implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Every branch below runs only for senders with the configured permission; all others get
		// only the permission error.
		if(sender.hasPermission(SurvivalDoneRight.pluginCommandPermission)) {
			if(args.length == 0)
				sendMainPage(sender);
			else if(args.length == 1) {
				if(args[0].equalsIgnoreCase("reload")) {
					try {
						// saveDefaultConfig writes the bundled config.yml only when none exists,
						// so a deleted file is restored before reloadConfig reads it; setValues is
						// called only after the reload.
						SurvivalDoneRight.pl.saveDefaultConfig();
						SurvivalDoneRight.pl.reloadConfig();
						((SurvivalDoneRight) SurvivalDoneRight.pl).setValues();
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', SurvivalDoneRight.pluginReloadSuccess));
					} catch (Exception e) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', SurvivalDoneRight.pluginReloadNoSuccess));
					}
				}
				else if(args[0].equalsIgnoreCase("check")) {
					Utils utils = new Utils();
					if(utils.isUpdateAvailable()) {
						// The {version} placeholder becomes "Build " plus newVersion, e.g. a
						// newVersion of 42 shows as "Build 42".
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', SurvivalDoneRight.pluginCommandNewVersion.replace("{version}", "Build " + SurvivalDoneRight.newVersion)));
					}
					else
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', SurvivalDoneRight.pluginCommandNoNewVersion));
				}
				else {
					sendSyntax(sender);
				}
			}
			else
				sendSyntax(sender);
		}
		else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', SurvivalDoneRight.pluginCommandPermissionError));
		}
		return false;
	}
	
	public void sendMainPage(CommandSender sender) {
		// The text uses raw § codes, so unlike the configurable messages it needs no '&'
		// translation; the build number is the version from the plugin description.
		sender.sendMessage("§8§m«-----------»§r §7SurvivalDone§2Right §e• §aBuild " + SurvivalDoneRight.pl.getDescription().getVersion() + " §8§m«-----------»§r\n" + 
				" \n" + 
				"§7• §2Commands:\n" + 
				"  §6➥ §7/survivaldoneright §8» §cShows you the help page\n" + 
				"  §6➥ §7/survivaldoneright reload §8» §cReloads the config.yml\n" + 
				"  §6➥ §7/survivaldoneright check §8» §cChecks for a new version of the plugin\n" + 
				"§8§m«-----------------------------------------------»");
	}
	
	public void sendSyntax(CommandSender sender) {
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', SurvivalDoneRight.pluginCommandSyntax));
	}
}
