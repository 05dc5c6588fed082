// Stand-in for Spigot's Player.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;

public interface Player extends LivingEntity, CommandSender {
	GameMode getGameMode();

	boolean isSneaking();
}
