// Stand-in for Spigot's EntityEquipment.
package org.bukkit.inventory;

public interface EntityEquipment {
	ItemStack getItemInHand();

	void setItemInHand(ItemStack item);
}
