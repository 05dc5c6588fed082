// Stand-in for Spigot's Event: what the stand-in server hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
