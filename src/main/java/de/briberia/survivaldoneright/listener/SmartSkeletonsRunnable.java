/*
 * Swaps a skeleton's held item for a stone sword while a player is close, scanning every living
 * entity in all worlds on each run. When a player comes within the trigger distance, the skeleton
 * goes into the shared affected set and its original item into a map. On a later run with no
 * player in range it gets the item back and both entries are removed.
 */
package de.briberia.survivaldoneright.listener;

import de.briberia.survivaldoneright.main.SurvivalDoneRight;
import de.briberia.survivaldoneright.util.ParticleEffect;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.inventory.ItemStack;

public class SmartSkeletonsRunnable implements Runnable {
	
	String soundName = "";
	
	@Override
	public void run() {
		// The name is picked on each run because Sound.valueOf throws for a constant the server's
		// Sound enum lacks.
		if(SurvivalDoneRight.version.equals("1.8"))
			soundName = "ZOMBIE_WOODBREAK";
		else
			soundName = "ENTITY_ZOMBIE_BREAK_DOOR_WOOD";
		for(World w : Bukkit.getWorlds()) {
			for(LivingEntity lv : w.getLivingEntities()) {
				if(lv instanceof Skeleton) {
					Skeleton s = (Skeleton) lv;
					int dis = SurvivalDoneRight.smartSkeletonsTriggerDistance;
					// The release check counts any player in range whatever the game mode, while
					// the trigger check below can skip creative and spectator players.
					if(SurvivalDoneRight.affectedSkeletons.contains(s)) {
						boolean playerNearby = false;
						for(Entity e : s.getNearbyEntities(dis, dis, dis)) {
							if(e instanceof Player) {
								playerNearby = true;
								break;
							}
						}
						if(!playerNearby) {
							s.getEquipment().setItemInHand(SurvivalDoneRight.whichItemSkeletonHad.get(s));
							SurvivalDoneRight.whichItemSkeletonHad.remove(s);
							SurvivalDoneRight.affectedSkeletons.remove(s);
						}
					}
					else {
						boolean playerNearby = false;
						for(Entity e : s.getNearbyEntities(dis, dis, dis)) {
							if(e instanceof Player) {
								if(SurvivalDoneRight.smartSkeletonsIgnoreGamemode) {
									playerNearby = true;
									break;
								}
								else {
									Player p = (Player) e;
									if(p.getGameMode() != GameMode.CREATIVE && p.getGameMode() != GameMode.SPECTATOR) {
										playerNearby = true;
										break;
									}
								}
							}
						}
						if(playerNearby) {
							SurvivalDoneRight.affectedSkeletons.add(s);
							// The original item is stored before the sword goes in, since the
							// restore above reads it from this map.
							SurvivalDoneRight.whichItemSkeletonHad.put(s, s.getEquipment().getItemInHand());
							s.getEquipment().setItemInHand(new ItemStack(Material.STONE_SWORD));
							if(SurvivalDoneRight.isSmartSkeletonsParticlesEnabled) {
								ParticleEffect.EXPLOSION_LARGE.display(0, 0, 0, 1, SurvivalDoneRight.smartSkeletonsParticlesAmount, s.getLocation().add(0, 1, 0), 64);
							}
							if(SurvivalDoneRight.smartSkeletonsSounds) {
								s.getWorld().playSound(s.getLocation(), Sound.valueOf(soundName), 1, 1);
							}
						}
					}
				}
			}
		}
	}
}
