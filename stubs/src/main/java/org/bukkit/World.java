// Stand-in for Spigot's World, with its Spigot part that shows particles.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public interface World {
	List<LivingEntity> getLivingEntities();

	Item dropItemNaturally(Location location, ItemStack item);

	void playSound(Location location, Sound sound, float volume, float pitch);

	Block getBlockAt(int x, int y, int z);

	Spigot spigot();

	class Spigot {
		public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY, float offsetZ, float speed, int particleCount, int radius) {
			throw new UnsupportedOperationException("This world shows no particles");
		}
	}
}
