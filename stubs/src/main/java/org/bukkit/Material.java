// Stand-in for Spigot's Material: only the materials the plugin and the stand-in use.
package org.bukkit;

public enum Material {
	AIR, GRASS, DIRT, TORCH, STICK, SEEDS, STONE_SWORD, MILK_BUCKET, BOW
}
