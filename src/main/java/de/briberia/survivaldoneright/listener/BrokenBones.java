/*
 * Gives a player Slowness for a configured number of seconds when they take fall damage after
 * falling at least the trigger distance. It records them with the start time in a shared map until
 * a scheduled task removes them. When milk healing is ignored, drinking milk while recorded
 * reapplies Slowness for the remaining time.
 */
package de.briberia.survivaldoneright.listener;

import de.briberia.survivaldoneright.main.SurvivalDoneRight;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class BrokenBones implements Listener {
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		Entity e = event.getEntity();
		if(e instanceof Player) {
			if(event.getCause() == EntityDamageEvent.DamageCause.FALL) {
				Player p = (Player) e;
				if(p.getFallDistance() >= SurvivalDoneRight.brokenBonesTrigger) {
					// The map entry blocks a second penalty while one is running, so falls during
					// it neither extend nor restart it.
					if(!SurvivalDoneRight.playersWithBrokenBones.containsKey(p)) {
						// Durations are in ticks at 20 per second, e.g. 10 seconds gives 200
						// ticks; amplifier 1 is Slowness II.
						p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, (20 * SurvivalDoneRight.brokenBonesTime), 1, true));
						SurvivalDoneRight.playersWithBrokenBones.put(p, System.currentTimeMillis());
						if(SurvivalDoneRight.isBrokenBonesMessageEnabled) {
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', SurvivalDoneRight.brokenBonesMessage));
						}
						new BukkitRunnable() {
							public void run() {
								SurvivalDoneRight.playersWithBrokenBones.remove(p);
							}
						}.runTaskLater(SurvivalDoneRight.pl, (20 * SurvivalDoneRight.brokenBonesTime));
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerItemConsume(PlayerItemConsumeEvent event) {
		if(event.getItem().getType().equals(Material.MILK_BUCKET)) {
			if(SurvivalDoneRight.ignoreMilkHealing) {
				Player p = event.getPlayer();
				if(SurvivalDoneRight.playersWithBrokenBones.containsKey(p)) {
					// Reapply the slowness for its remaining duration after the milk cleared it
					new BukkitRunnable() {
						// These fields are computed when the runnable is created during the event,
						// not when it runs. Elapsed time is cut to whole seconds, so with
						// brokenBonesTime 10 and 3500 ms elapsed, ticks is 200 - 60 = 140 and 139
						// ticks are applied.
						long startTime = SurvivalDoneRight.playersWithBrokenBones.get(p);
						long elapsed = System.currentTimeMillis() - startTime;
						int ticks = (int) ((20 * SurvivalDoneRight.brokenBonesTime) - ((elapsed / 1000) * 20));
						public void run() {
							p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, (ticks - 1), 1, true));
						}
					}.runTaskLater(SurvivalDoneRight.pl, 1);
				}
			}
		}
	}
}
