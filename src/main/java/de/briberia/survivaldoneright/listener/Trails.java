/*
 * Wears paths into grass when a player moves onto it, unless they sneak and sneaking is not
 * ignored. A random roll may turn the grass block under them into dirt, with optional particles
 * and a seed drop. With regrowth on, the block goes into a shared set and a delayed task turns it
 * back into grass if it is still tracked. Breaking the block removes it from the set so it is not
 * regrown.
 */
package de.briberia.survivaldoneright.listener;

import de.briberia.survivaldoneright.main.SurvivalDoneRight;
import de.briberia.survivaldoneright.util.ParticleEffect;
import de.briberia.survivaldoneright.util.Utils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class Trails implements Listener {
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		// Moves shorter than 0.05 blocks are ignored, such as turning the head in place.
		if(event.getFrom().distance(event.getTo()) > 0.05) {
			Player p = event.getPlayer();
			if(!p.isSneaking() || SurvivalDoneRight.ignoreTrailsSneak) {
				if(p.getLocation().subtract(0, 1, 0).getBlock().getType().equals(Material.GRASS)) {
					Utils utils = new Utils();
					int trailChance = utils.calculateRandomInt(0, 100);
					if(trailChance != 0) {
						if(trailChance <= SurvivalDoneRight.trailsChance) {
							Location raw = p.getLocation();
							// subtract changes raw itself, so X and Z are read before it and Y
							// after, giving the block below the feet; e.g. feet at (10.3, 64.0,
							// -2.7) give (10, 63, -3).
							Location blockLoc = new Location(raw.getWorld(), raw.getBlockX(), raw.subtract(0, 1, 0).getBlockY(), raw.getBlockZ());
							// This is the centre of the block's top face, 0.1 above it, and is
							// used for particles and the seed drop.
							Location center = new Location(blockLoc.getWorld(), (blockLoc.getX() + .5), blockLoc.getY() + 1.1, (blockLoc.getZ() + 0.5));
							blockLoc.getBlock().setType(Material.DIRT);
							if(SurvivalDoneRight.isTrailParticlesEnabled) {
								for(int i = 0; i < SurvivalDoneRight.particleAmount; i++)
									ParticleEffect.REDSTONE.display(new ParticleEffect.OrdinaryColor(130, 86, 43), utils.generateRandomPoint(center), 64);
							}
							if(SurvivalDoneRight.dropSeeds) {
								int seedChance = utils.calculateRandomInt(0, 100);
								if(seedChance != 0) {
									if(seedChance <= SurvivalDoneRight.dropSeedsChance)
										center.getWorld().dropItemNaturally(center, new ItemStack(Material.SEEDS));
								}
							}
							if(SurvivalDoneRight.regrowTrails) {
								SurvivalDoneRight.trailBlocks.add(blockLoc);
								new BukkitRunnable() {
									public void run() {
										// Location equality compares world and coordinates, so
										// this matches the integer block location that the break
										// handler removes.
										if(SurvivalDoneRight.trailBlocks.contains(blockLoc)) {
											blockLoc.getBlock().setType(Material.GRASS);
											SurvivalDoneRight.trailBlocks.remove(blockLoc);
										}
									}
								}.runTaskLater(SurvivalDoneRight.pl, (20 * SurvivalDoneRight.regrowTrailsTime));
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		if(SurvivalDoneRight.regrowTrails) {
			Location loc = event.getBlock().getLocation();
			if(SurvivalDoneRight.trailBlocks.contains(loc))
				SurvivalDoneRight.trailBlocks.remove(loc);
		}
	}
}
