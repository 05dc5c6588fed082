/*
 * Makes placed torches burn out. A torch placed outside creative mode, or in any mode when the
 * game mode is ignored, is tracked by location and gets a delayed task that turns it to air.
 * Breaking a tracked torch is replaced by the same burn-out effect and cancels its task. Both
 * paths share the location set and the location-to-task map on the main class, and may drop a
 * stick by chance, show smoke and play a sound.
 */
package de.briberia.survivaldoneright.listener;

import de.briberia.survivaldoneright.main.SurvivalDoneRight;
import de.briberia.survivaldoneright.util.ParticleEffect;
import de.briberia.survivaldoneright.util.Utils;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class FiniteTorches implements Listener {
	
	/**
	 * Holds the Sound constant name chosen for the server version at the latest torch placement,
	 * and is read by both handlers.
	 */
	String soundName = "";
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		Player p = event.getPlayer();
		Block b = event.getBlock();
		if(b.getType().equals(Material.TORCH)) {
			if(p.getGameMode() != GameMode.CREATIVE || SurvivalDoneRight.ignoreGamemode) {
				if(SurvivalDoneRight.version.equals("1.8"))
					soundName = "CHICKEN_EGG_POP";
				else
					soundName = "ENTITY_CHICKEN_EGG";
				SurvivalDoneRight.placedTorches.add(b.getLocation());
				BukkitTask task = new BukkitRunnable() {
					public void run() {
						if(SurvivalDoneRight.placedTorches.remove(b.getLocation()) && b.getType().equals(Material.TORCH)) { //Stops tracking this spot, but only a torch that is still there burns out
							SurvivalDoneRight.placedTorches.remove(b.getLocation());
							b.setType(Material.AIR);
							if(SurvivalDoneRight.dropSticks) {
								Utils utils = new Utils();
								// A roll of 0 never drops; otherwise a roll at or below
								// dropSticksChance drops one stick, e.g. with a chance of 30 a
								// roll of 30 drops and 31 does not.
								int stickChance = utils.calculateRandomInt(0, 100);
								if(stickChance != 0) {
									if(stickChance <= SurvivalDoneRight.dropSticksChance)
										b.getWorld().dropItemNaturally(b.getLocation(), new ItemStack(Material.STICK));
								}
							}
							if(SurvivalDoneRight.isFiniteTorchesParticlesEnabled) {
								ParticleEffect.SMOKE_LARGE.display(0, 0, 0, 0.08F, 5, b.getLocation().add(0.5, 0.5, 0.5), 64);
							}
							if(SurvivalDoneRight.isFiniteTorchesSoundsEnabled) {
								b.getWorld().playSound(b.getLocation(), Sound.valueOf(soundName), 1, 1);
							}
							SurvivalDoneRight.torchTasks.remove(b.getLocation());
						}
					}
				}.runTaskLater(SurvivalDoneRight.pl, (20 * SurvivalDoneRight.finiteTorchesDelay));
				// The task is stored after scheduling so a break can later cancel it by the
				// torch's location.
				SurvivalDoneRight.torchTasks.put(b.getLocation(), task);
			}
		}
	}
	
	/**
	 * Runs at MONITOR priority so other plugins have already decided on cancelling. A break that
	 * is still allowed is then cancelled and the torch removed by hand, so the normal torch drop
	 * does not happen.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockBreak(BlockBreakEvent event) {
		Block b = event.getBlock();
		if(b.getType().equals(Material.TORCH)) {
			if(SurvivalDoneRight.placedTorches.contains(b.getLocation())) {
				if(!event.isCancelled()) {
					event.setCancelled(true);
					SurvivalDoneRight.placedTorches.remove(b.getLocation());
					b.setType(Material.AIR);
					if(SurvivalDoneRight.dropSticks) {
						Utils utils = new Utils();
						int stickChance = utils.calculateRandomInt(0, 100);
						if(stickChance != 0) {
							if(stickChance <= SurvivalDoneRight.dropSticksChance)
								b.getWorld().dropItemNaturally(b.getLocation(), new ItemStack(Material.STICK));
						}
					}
					if(SurvivalDoneRight.isFiniteTorchesParticlesEnabled) {
						ParticleEffect.SMOKE_LARGE.display(0, 0, 0, 0.08F, 5, b.getLocation().add(0.5, 0.5, 0.5), 64);
					}
					if(SurvivalDoneRight.isFiniteTorchesSoundsEnabled) {
						b.getWorld().playSound(b.getLocation(), Sound.valueOf(soundName), 1, 1);
					}
					SurvivalDoneRight.torchTasks.get(b.getLocation()).cancel();
					SurvivalDoneRight.torchTasks.remove(b.getLocation());
				}
			}
		}
	}
}
