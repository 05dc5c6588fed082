// Stand-in for a Spigot server, not a real one: loads plugins/*.jar, keeps one flat world (grass at y = 64, dirt
// below, air above), counts ticks and prints what a player would see or hear. Console lines: see README.md.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.*;

public class StandInServer extends World.Spigot implements Server, World, PluginManager, BukkitScheduler, ConsoleCommandSender {
	private final String version;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	private final List<Task> tasks = new CopyOnWriteArrayList<>(); //bStats asks for tasks from its own thread
	private final Map<List<Integer>, Material> blocks = new HashMap<>(); //the blocks set since the start
	private final Map<String, Human> players = new LinkedHashMap<>();
	private final List<LivingEntity> mobs = new ArrayList<>();
	private final StringBuilder output = new StringBuilder();
	private long tick;

	public StandInServer(String minecraftVersion) {
		version = "Stand-in (MC: " + minecraftVersion + ")";
		Bukkit.setServer(this);
	}

	//Arguments: the Minecraft version to report
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(args[0]);
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for(File jar : jars == null ? new File[0] : jars) {
			server.enable(server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader())));
		}
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while((line = console.readLine()) != null && !line.trim().equals("stop")) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.run("stop");
	}

	//Loads the plugin whose plugin.yml the class loader holds
	public JavaPlugin load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description);
		for(String name : description.getCommands().keySet()) {
			commands.put(name, new PluginCommand(name, plugin));
		}
		plugins.add(plugin);
		return plugin;
	}

	//Enables the plugin and answers what that printed; an error in its onEnable() disables it again, as on Spigot
	public String enable(JavaPlugin plugin) {
		output.setLength(0);
		print("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
		try {
			plugin.setEnabled(true);
		} catch (Throwable e) {
			e.printStackTrace();
			disablePlugin(plugin);
		}
		return output.toString();
	}

	//Runs one console line and answers what it printed
	public String run(String line) {
		output.setLength(0);
		String[] words = line.trim().split("\\s+");
		Human player = players.get(words.length > 1 ? words[1] : "");
		switch(words[0]) {
		// No PlayerJoinEvent is fired here, unlike on Spigot, so listeners never learn of a join.
		case "join":
			player = new Human();
			player.name = words[1];
			player.location = new Location(this, 0.5, 65, 0.5);
			player.mode = GameMode.valueOf(words.length > 2 ? words[2].toUpperCase() : "SURVIVAL");
			players.put(player.name, player);
			print(player.name + " joined the game");
			break;
		case "op":
			player.op = true;
			break;
		case "gamemode":
			player.mode = GameMode.valueOf(words[2].toUpperCase());
			break;
		case "sneak":
			player.sneaking = words[2].equals("on");
			break;
		case "move":
			PlayerMoveEvent move = callEvent(new PlayerMoveEvent(player, player.getLocation(), at(words, 2)));
			if(!move.isCancelled()) {
				player.location = move.getTo();
			}
			break;
		case "place":
			// The block is set before its event and stays when a listener cancels it, whereas
			// Spigot undoes a cancelled placement.
			Block placed = at(words, 3).getBlock();
			placed.setType(Material.valueOf(words[2].toUpperCase()));
			callEvent(new BlockPlaceEvent(placed, player));
			break;
		case "break":
			Block broken = at(words, 2).getBlock();
			if(!callEvent(new BlockBreakEvent(broken, player)).isCancelled()) {
				// The drop is the block's own type, so grass drops grass, and a creative player
				// gets one too; Minecraft drops dirt for grass and nothing in creative.
				dropItemNaturally(broken.getLocation(), new ItemStack(broken.getType()));
				broken.setType(Material.AIR);
			}
			break;
		case "fall":
			player.fallDistance = Float.parseFloat(words[2]);
			// Only the event is fired: no damage is dealt, whether or not a listener cancels it.
			callEvent(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL));
			break;
		case "consume":
			ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()));
			if(!callEvent(new PlayerItemConsumeEvent(player, item)).isCancelled() && item.getType() == Material.MILK_BUCKET) {
				player.effects.clear();
				print(player.name + "'s effects are cleared");
			}
			break;
		case "spawn":
			SkeletonMob skeleton = new SkeletonMob();
			skeleton.name = "skeleton" + (mobs.size() + 1);
			skeleton.location = at(words, 2);
			mobs.add(skeleton);
			skeleton.setItemInHand(words.length > 5 ? new ItemStack(Material.valueOf(words[5].toUpperCase())) : null);
			break;
		case "tick":
			for(int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
				tick++;
				for(Task task : tasks) {
					if(task.due == tick && tasks.contains(task)) {
						task.due += task.period;
						if(task.period == 0) {
							tasks.remove(task);
						}
						task.runnable.run();
					}
				}
			}
			break;
		case "stop":
			plugins.forEach(this::disablePlugin);
			break;
		default: //a command, typed by the console or by "NAME: /COMMAND ARGS"
			CommandSender sender = this;
			String typed = line.trim();
			if(words[0].endsWith(":")) {
				sender = players.get(words[0].substring(0, words[0].length() - 1));
				typed = typed.substring(words[0].length()).trim().replaceFirst("^/", "");
			}
			String[] parts = typed.split("\\s+");
			PluginCommand command = commands.get(parts[0].toLowerCase());
			if(command == null) {
				sender.sendMessage("Unknown command. Type \"/help\" for help.");
			}else {
				command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
			}
		}
		return output.toString();
	}

	private Location at(String[] words, int index) {
		return new Location(this, Double.parseDouble(words[index]), Double.parseDouble(words[index + 1]), Double.parseDouble(words[index + 2]));
	}

	private void print(String line) {
		line = ChatColor.stripColor(line);
		System.out.println(line);
		output.append(line).append('\n');
	}

	/**
	 * Every matching handler is called, even one marked ignoreCancelled after the event was
	 * cancelled, and a handler's exception reaches the caller; Spigot skips such handlers and only
	 * logs the exception.
	 */
	private <T extends Event> T callEvent(T event) {
		for(Handler handler : new ArrayList<>(handlers)) {
			if(handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getDescription().getName(), e);
				}
			}
		}
		return event;
	}

	public String getName() {
		return "Stand-in";
	}

	public String getVersion() {
		return version;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	public boolean getOnlineMode() {
		return false;
	}

	public List<World> getWorlds() {
		return Collections.singletonList(this);
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public ConsoleCommandSender getConsoleSender() {
		return this;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public void sendMessage(String message) {
		print(message);
	}

	public boolean hasPermission(String name) {
		return true;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		if(!plugin.isEnabled()) {
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		}
		// Only public methods are found here, whereas Spigot also registers handler methods that
		// the listener class declares as non-public.
		for(Method method : listener.getClass().getMethods()) {
			if(method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.method.getAnnotation(EventHandler.class).priority()));
	}

	public void disablePlugin(Plugin plugin) {
		if(plugin.isEnabled()) {
			print("Disabling " + plugin.getDescription().getName());
			((JavaPlugin) plugin).setEnabled(false);
		}
		handlers.removeIf(handler -> handler.plugin == plugin);
		tasks.removeIf(task -> task.plugin == plugin);
	}

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return new Task(plugin, task, 1, 0);
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return new Task(plugin, task, delay, 0);
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return new Task(plugin, task, delay, Math.max(1, period));
	}

	public List<LivingEntity> getLivingEntities() {
		List<LivingEntity> living = new ArrayList<>(players.values());
		living.addAll(mobs);
		return living;
	}

	/**
	 * The item lands exactly at the given point and joins no entity list, whereas Spigot adds a
	 * small random offset and spawns it in the world.
	 */
	public Item dropItemNaturally(Location location, ItemStack item) {
		print("drop " + item.getType() + " at " + location);
		Drop drop = new Drop();
		drop.location = location.clone();
		return drop;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		print("sound " + sound + " at " + location);
	}

	public Block getBlockAt(int x, int y, int z) {
		return new FlatBlock(x, y, z);
	}

	public World.Spigot spigot() {
		return this;
	}

	public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY, float offsetZ, float speed, int particleCount, int radius) {
		print("particles " + effect + " x" + particleCount + " at " + location + " offset " + offsetX + " " + offsetY + " " + offsetZ + " speed " + speed);
	}

	private static final class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;

		Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	private final class Task implements BukkitTask {
		final Plugin plugin;
		final Runnable runnable;
		final long period; //0: runs once
		long due;

		Task(Plugin plugin, Runnable runnable, long delay, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.period = period;
			due = tick + Math.max(1, delay);
			tasks.add(this);
		}

		public void cancel() {
			tasks.remove(this);
		}
	}

	private final class FlatBlock implements Block {
		final int x;
		final int y;
		final int z;

		FlatBlock(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public Material getType() {
			return blocks.getOrDefault(Arrays.asList(x, y, z), y == 64 ? Material.GRASS : y < 64 ? Material.DIRT : Material.AIR);
		}

		public void setType(Material type) {
			blocks.put(Arrays.asList(x, y, z), type);
			print("block " + x + " " + y + " " + z + " -> " + type);
		}

		public Location getLocation() {
			return new Location(StandInServer.this, x, y, z);
		}

		public World getWorld() {
			return StandInServer.this;
		}
	}

	private class Body implements Entity {
		Location location;
		float fallDistance;

		public Location getLocation() {
			return location.clone();
		}

		public World getWorld() {
			return StandInServer.this;
		}

		/**
		 * Only players and mobs are checked, by their positions alone; Spigot also returns items
		 * and other entities and tests bounding boxes.
		 */
		public List<Entity> getNearbyEntities(double x, double y, double z) {
			List<Entity> nearby = new ArrayList<>();
			for(LivingEntity other : getLivingEntities()) {
				Location at = other.getLocation();
				if(other != this && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
					nearby.add(other);
				}
			}
			return nearby;
		}

		public float getFallDistance() {
			return fallDistance;
		}
	}

	private final class Drop extends Body implements Item {
	}

	private class Mob extends Body implements LivingEntity, EntityEquipment {
		String name;
		ItemStack hand;
		/**
		 * Effects are only listed: none runs out as ticks pass, unlike on Spigot, where each lasts
		 * for its duration.
		 */
		final List<PotionEffect> effects = new ArrayList<>();

		public EntityEquipment getEquipment() {
			return this;
		}

		public ItemStack getItemInHand() {
			return hand;
		}

		public void setItemInHand(ItemStack item) {
			hand = item;
			print(name + " holds " + (item == null ? "nothing" : item.getType()));
		}

		public boolean addPotionEffect(PotionEffect effect) {
			effects.add(effect);
			print(name + " gets " + effect);
			return true;
		}
	}

	private final class SkeletonMob extends Mob implements Skeleton {
	}

	private final class Human extends Mob implements Player {
		GameMode mode;
		boolean sneaking;
		boolean op;

		public GameMode getGameMode() {
			return mode;
		}

		public boolean isSneaking() {
			return sneaking;
		}

		public void sendMessage(String message) {
			print("[" + name + "] " + message);
		}

		/**
		 * The permission asked for is ignored: an op has all of them and anyone else none, while
		 * Spigot also grants permissions whose default is true.
		 */
		public boolean hasPermission(String permission) {
			return op;
		}
	}
}
