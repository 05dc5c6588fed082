// Stand-in for Spigot's Sound: the sounds the plugin plays, by their 1.8 and their 1.9+ names.
package org.bukkit;

public enum Sound {
	CHICKEN_EGG_POP, ZOMBIE_WOODBREAK, ENTITY_CHICKEN_EGG, ENTITY_ZOMBIE_BREAK_DOOR_WOOD
}
