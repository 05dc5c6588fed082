package de.briberia.survivaldoneright.main;

import de.briberia.survivaldoneright.commands.CommandSurvivaldoneright;
import de.briberia.survivaldoneright.listener.BrokenBones;
import de.briberia.survivaldoneright.listener.FiniteTorches;
import de.briberia.survivaldoneright.listener.SmartSkeletonsRunnable;
import de.briberia.survivaldoneright.listener.Trails;
import de.briberia.survivaldoneright.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class SurvivalDoneRight extends JavaPlugin{
	
	//Global variables
	public static Plugin pl = null; //Instance of plugin (this)
	public static String version = "?"; //Saves the Server version
	/**
	 * § starts a Minecraft formatting code, and the final §r resets formatting so message text is
	 * not tinted by the prefix colours.
	 */
	public static String pluginPrefix = "§8[§7SurvivalDone§2Right§8]§r "; //The prefix that will be used for every message of this plugin.
	public static boolean valid = false; //Should be true at every time if the configuration is perfect
	public static boolean isOldConfig = false; //Is set to false. If there is an outdated config.yml, this will be set to true and the old configuration will be pasted into config_old.yml (in the same folder) and all settings will be set back to the new file's default value.
	/**
	 * Raise this whenever config.yml keys change, so existing configs are backed up and replaced.
	 */
	public static int configVersion = 2; //The config version. This number will be compared with the config.yml version, which needs to be the same, else the config.yml is backed up into config_old.yml and recreated with default settings.
	public static int bStatsId = 0; //The plugin's id on bStats, which the metrics are sent for (0 until the plugin's real id is filled in)
	public static int spigotResourceId = 0; //The plugin's resource number on the Spigot website, which is asked for the newest build (0 until the real number is filled in)
	
	//Core settings \\
	//Variables
	public static String pluginCommandPermission; //SurvivalDoneRight command's needed permission
	public static String pluginReloadSuccess; //SurvivalDoneRight reload success message
	public static String pluginReloadNoSuccess; //SurvivalDoneRight reload no success message
	public static String pluginCommandSyntax; //SurvivalDoneRight command syntax
	public static String pluginCommandPermissionError; //No Permission on SurvivalDoneRight command error
	public static String pluginCommandNoNewVersion; //SurvivalDoneRight update check: no new version available
	public static String pluginCommandNewVersion; //SurvivalDoneRight update check: new version available
	public static boolean isUpdateCheckingEnabled; //Check for updates on plugin start
	public static boolean updateAvailable = false; //Is set to false, but if this plugin does a version check on startup and a new version is found, this will change to true
	public static String newVersion = "?"; //If an update is available, its version is saved into this variable
	
	//Trails settings \\
	//Variables
	public static boolean isTrailsEnabled; //enable trails natural destroying
	public static int trailsChance; //chance that a grass becomes a dirt block while walking
	public static boolean ignoreTrailsSneak; //ignore sneaking
	public static boolean regrowTrails; //regowing enabled?
	public static int regrowTrailsTime; //regrow time
	public static boolean isTrailParticlesEnabled; //enable trails particles
	public static int particleAmount; //Particle trails amount
	public static boolean dropSeeds; //Drop seeds enabled?
	public static int dropSeedsChance; //The chance that the seeds drop

	//Registers an ArrayList of all broken trails
	public static ArrayList<Location> trailBlocks = new ArrayList<>();
	
	//Finite torches settings \\
	//Variables
	public static boolean isFiniteTorchesEnabled;
	public static int finiteTorchesDelay;
	public static boolean ignoreGamemode;
	public static boolean isFiniteTorchesParticlesEnabled;
	public static boolean isFiniteTorchesSoundsEnabled;
	public static boolean dropSticks;
	public static int dropSticksChance;

	//Registers an ArrayList of all placed torches and a HashMap for the assigned Bukkit scheduling tasks
	public static ArrayList<Location> placedTorches = new ArrayList<>();
	/**
	 * Entries here should match placedTorches, one task per torch location.
	 */
	public static HashMap<Location, BukkitTask> torchTasks = new HashMap<>(); //K = location of torch, V = Bukkit scheduling task of torch
	
	//BrokenBones settings \\
	//Variables
	public static boolean isBrokenBonesEnabled;
	public static int brokenBonesTrigger;
	public static boolean isBrokenBonesMessageEnabled;
	public static String brokenBonesMessage; //Message sent to player when the bones break
	public static int brokenBonesTime; //Healing time for broken bones
	public static boolean ignoreMilkHealing; //Whether drinking milk is ignored for healing broken bones
	
	//Registers a HashMap, which includes all Players with broken bones and the time that they will be healed
	public static HashMap<Player, Long> playersWithBrokenBones = new HashMap<>();

	//Smart Skeletons settings \\
	//Variables
	public static boolean isSmartSkeletonsEnabled;
	public static int smartSkeletonsTriggerDistance;
	public static int smartSkeletonsInterval; //Checking skeleton field interval
	public static boolean isSmartSkeletonsParticlesEnabled;
	public static int smartSkeletonsParticlesAmount;
	public static boolean smartSkeletonsIgnoreGamemode;
	public static boolean smartSkeletonsSounds;
	
	//Registers an ArrayList of all smart skeletons that pulled out their sword
	public static ArrayList<Skeleton> affectedSkeletons = new ArrayList<>();
	//Stores the item each smart skeleton held before pulling out its sword, so it can be given back on disabling
	public static HashMap<Skeleton, ItemStack> whichItemSkeletonHad = new HashMap<>();
	
	/**
	 * The order matters: pl is set first so other classes can use it, and the config checks run
	 * before setValues. setValues must run before loadListener, because listener registration and
	 * the skeleton timer read the enable flags and the interval it fills in. Nothing here stops
	 * the remaining steps after detectServerVersion asks the server to disable the plugin.
	 */
	@Override
	public void onEnable(){
		//Set plugin instance to "this"
		pl = this;
		
		//Detects the server version
		detectServerVersion();
		//Loads file and creates definded files if not existing
		loadFiles();
		//Starts config check to check if there is a corrupt config.yml
		startConfigCheck();
		//Checks if the config.yml is outdated
		startVersionCheck();
		//Sets the values out of the config.yml for every setting
		setValues();
		//Loads listeners
		loadListener();
		//Loads commands
		loadCommands();
		
		//Only check for update if the config.yml setting "check_for_updates" is true
		if(isUpdateCheckingEnabled) {
			// This runs after setValues, because the flag it checks comes from config.yml.
			checkForPluginUpdates();
		}
		
		//Starts bStats metrics
		new Metrics(this, bStatsId);
	}
	
	@Override
	public void onDisable(){
		giveSkeletonItemsBack();
	}
	
	private void startConfigCheck() {
		//Checks if the config.yml contains a config version and if not, it backups it as config_old.yml and creates a new config.yml that contains default settings of this plugin
		if(getConfig().isSet("configVersion")) {
			valid = true;
		}else {
			Bukkit.getConsoleSender().sendMessage(pluginPrefix + "§cYour config.yml may be corrupt or is outdated, so the plugin will automatically recreate a fresh config.yml! Your old config.yml will be saved and pasted into config_old.yml which is in the same folder.");
			// These paths are relative to the server's working directory, not to the plugin's data
			// folder.
			File oldConfig = new File("plugins/SurvivalDoneRight/config.yml");
			File pastedConfig = new File("plugins/SurvivalDoneRight/config_old.yml");
			try {
				// The copy overwrites any config_old.yml left from an earlier backup.
				FileUtils.copyFile(oldConfig, pastedConfig);
				// The delete is needed because saveDefaultConfig only writes the bundled
				// config.yml when no file exists. If the copy throws, the delete is skipped and
				// the old file stays in place.
				oldConfig.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
			saveDefaultConfig();
		}
	}
	
	private void startVersionCheck() {
		// getInt returns 0 when the key is missing, so a config without configVersion also counts
		// as outdated.
		if(getConfig().getInt("configVersion") == configVersion) { //If the version of the config is the same as the config number of this plugin
			return;
		}else {
			isOldConfig = true;
			Bukkit.getConsoleSender().sendMessage(pluginPrefix + "§cYour config.yml seems to be from an older version of SurvivalDoneRight, so the plugin will automatically recreate a fresh config.yml! Your old config.yml will be saved and pasted into config_old.yml which is in the same folder.");
			File oldConfig = new File("plugins/SurvivalDoneRight/config.yml");
			File pastedConfig = new File("plugins/SurvivalDoneRight/config_old.yml");
			try {
				// An existing config_old.yml is overwritten, and the delete again lets
				// saveDefaultConfig write a fresh file.
				FileUtils.copyFile(oldConfig, pastedConfig);
				oldConfig.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
			saveDefaultConfig();
		}
	}
	
	private void giveSkeletonItemsBack() { //Gives the items of all Smart Skeletons back if they pulled out their sword
		for(Skeleton s : affectedSkeletons) {
			 // If a skeleton has no stored item, get returns null and that null is passed as the
			 // hand item.
			 s.getEquipment().setItemInHand(whichItemSkeletonHad.get(s));
		}
	}
	
	/**
	 * Each check is a substring match anywhere in the full server version string, and the first
	 * match wins, so the order of these checks decides the result.
	 */
	private void detectServerVersion() { //Detects the server version, only the major version (1.8, 1.9, ...) without patch numbers
		boolean isValidVersion = false;
		if(Bukkit.getVersion().contains("1.8")) {
			version = "1.8";
			isValidVersion = true;
		}else if(Bukkit.getVersion().contains("1.9")) {
			version = "1.9";
			isValidVersion = true;
		}else if(Bukkit.getVersion().contains("1.10")) {
			version = "1.10";
			isValidVersion = true;
		}else if(Bukkit.getVersion().contains("1.11")) {
			version = "1.11";
			isValidVersion = true;
		}else {
			isValidVersion = false;
		}
		if(isValidVersion) {
			Bukkit.getConsoleSender().sendMessage(pluginPrefix + "§7Detected Server version §8\"§a" + version + "§8\"§7. Will run §a" + version + " §7plugin settings.");
		}else {
			Bukkit.getConsoleSender().sendMessage(pluginPrefix + "§cThis plugin does not support your server version! Please upgrade to §a1.8 §cor higher to be able to use this plugin. The plugin will disable itself now.");
			// The version stays "?" when no supported version was found.
			getServer().getPluginManager().disablePlugin(this);
		}
		
	}
	
	private void checkForPluginUpdates() {
		Utils utils = new Utils();
		updateAvailable = utils.isUpdateAvailable(); //if a new update is available, update will be true and the String newVersion will be the update's version
		if(updateAvailable) { //true
			Bukkit.getConsoleSender().sendMessage(pluginPrefix + "§7A new version of §8\"§7SurvivalDone§2Right§8\" §7has been detected on the Spigot website §8(§7Build: §a" + newVersion + "§8)§7!");
		}
	}
	
	private void loadFiles() {
		// This only writes the bundled default when config.yml does not exist yet, so an existing
		// file is never replaced here.
		saveDefaultConfig(); //Internal function that creates the default config if it doesn't exist
	}
	
	/**
	 * Values come from the config held in memory. A missing key gives null for strings, false for
	 * booleans and 0 for ints instead of an error.
	 */
	public void setValues() { //Sets the values out of the config.yml
		String enablePrefix = "enable.";
		String settingsPrefix = "settings.";
		String permissionsPrefix = "permissions.";
		
		//General settings
		pluginCommandPermission = getConfig().getString(permissionsPrefix + "command_survivaldoneright");
		pluginReloadSuccess = getConfig().getString(settingsPrefix + "commands." + "survivaldoneright.pluginReloadSuccess");
		pluginReloadNoSuccess = getConfig().getString(settingsPrefix + "commands." + "survivaldoneright.pluginReloadNoSuccess");
		pluginCommandSyntax = getConfig().getString(settingsPrefix + "commands." + "survivaldoneright.syntax");
		pluginCommandPermissionError = getConfig().getString(settingsPrefix + "commands." + "survivaldoneright.noPermission");
		pluginCommandNoNewVersion = getConfig().getString(settingsPrefix + "commands." + "survivaldoneright.noNewVersionAvailable");
		pluginCommandNewVersion = getConfig().getString(settingsPrefix + "commands." + "survivaldoneright.newVersionAvailable");
		isUpdateCheckingEnabled = getConfig().getBoolean("check_for_updates");
		
		//Trails settings
		isTrailsEnabled = getConfig().getBoolean(enablePrefix + "trails");
		trailsChance = getConfig().getInt(settingsPrefix + "trails.chance");
		ignoreTrailsSneak = getConfig().getBoolean(settingsPrefix + "trails.ignoreSneak");
		regrowTrails = getConfig().getBoolean(settingsPrefix + "trails.regrowGrass");
		regrowTrailsTime = getConfig().getInt(settingsPrefix + "trails.regrowTime");
		isTrailParticlesEnabled = getConfig().getBoolean(settingsPrefix + "trails.particles");
		particleAmount = getConfig().getInt(settingsPrefix + "trails.particleAmount");
		dropSeeds = getConfig().getBoolean(settingsPrefix + "trails.dropSeeds");
		dropSeedsChance = getConfig().getInt(settingsPrefix + "trails.dropSeedsChance");
		
		//FiniteTorches settings
		isFiniteTorchesEnabled = getConfig().getBoolean(enablePrefix + "finiteTorches");
		finiteTorchesDelay = getConfig().getInt(settingsPrefix + "finiteTorches.delay");
		ignoreGamemode = getConfig().getBoolean(settingsPrefix + "finiteTorches.ignoreGamemode");
		isFiniteTorchesParticlesEnabled = getConfig().getBoolean(settingsPrefix + "finiteTorches.finiteTorchesParticles");
		isFiniteTorchesSoundsEnabled = getConfig().getBoolean(settingsPrefix + "finiteTorches.finiteTorchesSounds");
		dropSticks = getConfig().getBoolean(settingsPrefix + "finiteTorches.dropSticks");
		dropSticksChance = getConfig().getInt(settingsPrefix + "finiteTorches.dropSticksChance");
		
		
		//BrokenBones settings
		isBrokenBonesEnabled = getConfig().getBoolean(enablePrefix + "brokenBones");
		brokenBonesTrigger = getConfig().getInt(settingsPrefix + "brokenBones.fallDistanceTrigger");
		isBrokenBonesMessageEnabled = getConfig().getBoolean(settingsPrefix + "brokenBones.sendMessage");
		brokenBonesMessage = getConfig().getString(settingsPrefix + "brokenBones.message");
		brokenBonesTime = getConfig().getInt(settingsPrefix + "brokenBones.healingTime");
		ignoreMilkHealing = getConfig().getBoolean(settingsPrefix + "brokenBones.ignoreMilk");
		
		//Smart Skeletons settings
		isSmartSkeletonsEnabled = getConfig().getBoolean(enablePrefix + "smartSkeletons");
		smartSkeletonsTriggerDistance = getConfig().getInt(settingsPrefix + "smartSkeletons.distanceTrigger");
		smartSkeletonsInterval = getConfig().getInt(settingsPrefix + "smartSkeletons.checkTime");
		isSmartSkeletonsParticlesEnabled = getConfig().getBoolean(settingsPrefix + "smartSkeletons.particles");
		smartSkeletonsParticlesAmount = getConfig().getInt(settingsPrefix + "smartSkeletons.particleAmount");
		smartSkeletonsIgnoreGamemode = getConfig().getBoolean(settingsPrefix + "smartSkeletons.ignoreGamemode");
		smartSkeletonsSounds = getConfig().getBoolean(settingsPrefix + "smartSkeletons.swordDrawSounds");
	}
	
	/**
	 * Listeners and the timer are only set up here, so changing an enable flag later through
	 * setValues has no effect until the plugin is enabled again.
	 */
	private void loadListener() { //Loads listener that are enabled in the config.yml
		PluginManager pm = getServer().getPluginManager();
		if(isTrailsEnabled) {
			pm.registerEvents(new Trails(), this);
		}
		if(isFiniteTorchesEnabled) {
			pm.registerEvents(new FiniteTorches(), this);
		}
		if(isBrokenBonesEnabled) {
			pm.registerEvents(new BrokenBones(), this);
		}
		if(isSmartSkeletonsEnabled) {
			// The interval is given in server ticks (20 per second) and is used both as the first
			// delay and as the repeat period, so a value of 20 checks about once a second.
			Bukkit.getServer().getScheduler().runTaskTimer(this, new SmartSkeletonsRunnable(), smartSkeletonsInterval, smartSkeletonsInterval);
		}
	}
	
	private void loadCommands() { //Registers the executor of the "/survivaldoneright" command
		// getCommand returns null if plugin.yml does not declare "survivaldoneright", and this
		// line would then throw.
		getCommand("survivaldoneright").setExecutor(new CommandSurvivaldoneright());
	}
}
