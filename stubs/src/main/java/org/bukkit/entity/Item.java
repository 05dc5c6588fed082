// Stand-in for Spigot's Item: a dropped item.
package org.bukkit.entity;

public interface Item extends Entity {
}
