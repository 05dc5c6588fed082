// Stand-in for Spigot's Skeleton.
package org.bukkit.entity;

public interface Skeleton extends LivingEntity {
}
