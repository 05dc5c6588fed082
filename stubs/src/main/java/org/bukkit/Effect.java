// Stand-in for Spigot's Effect: the particle kinds ParticleEffect shows.
package org.bukkit;

public enum Effect {
	LARGE_SMOKE, EXPLOSION_LARGE, COLOURED_DUST
}
