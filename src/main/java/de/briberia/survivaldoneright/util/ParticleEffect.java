package de.briberia.survivaldoneright.util;

import org.bukkit.Effect;
import org.bukkit.Location;

public enum ParticleEffect {
	
	SMOKE_LARGE(Effect.LARGE_SMOKE),
	EXPLOSION_LARGE(Effect.EXPLOSION_LARGE),
	REDSTONE(Effect.COLOURED_DUST);
	
	private final Effect effect; //The Bukkit effect that shows these particles on every version from 1.8 to 1.11
	
	ParticleEffect(Effect effect) {
		this.effect = effect;
	}
	
	public void display(float offsetX, float offsetY, float offsetZ, float speed, int amount, Location center, double range) { //Shows the particles to the players within range of the center
		center.getWorld().spigot().playEffect(center, effect, 0, 0, offsetX, offsetY, offsetZ, speed, amount, (int) range);
	}
	
	public void display(OrdinaryColor color, Location center, double range) { //Shows one coloured particle, its colour is given as the offsets
		display(color.red / 255F, color.green / 255F, color.blue / 255F, 1, 0, center, range);
	}
	
	public static final class OrdinaryColor {
		private final int red;
		private final int green;
		private final int blue;
		
		public OrdinaryColor(int red, int green, int blue) {
			this.red = red;
			this.green = green;
			this.blue = blue;
		}
	}
}
