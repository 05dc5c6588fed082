// Stand-in for Spigot's PotionEffect.
package org.bukkit.potion;

public class PotionEffect {
	private final String text;

	/**
	 * Keeps only a text, and the ambient flag is ignored.
	 */
	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
		text = type.getName() + " " + amplifier + " for " + duration + " ticks";
	}

	public String toString() {
		return text;
	}
}
