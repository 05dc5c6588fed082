// Stand-in for Spigot's Plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
	File getDataFolder();

	PluginDescriptionFile getDescription();

	void saveDefaultConfig();

	void reloadConfig();

	Logger getLogger();

	boolean isEnabled();
}
