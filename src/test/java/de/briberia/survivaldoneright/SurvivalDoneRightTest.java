/*
 * Runs the plugin end to end: each test starts a server for one game version with a chosen
 * config.yml, sends it text lines for players, blocks, ticks and commands, and checks the text
 * printed back. start deletes the plugins folder first, so no config, config_old.yml or bStats
 * file carries over between tests. config derives each config.yml from the one in ../classes by
 * text replacement, and run, count and assertShows read the output. A second start within one test
 * replaces server and plugin.
 */
package de.briberia.survivaldoneright;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

//The plugin, run in the Spigot stand-in in target/server
class SurvivalDoneRightTest {
	/**
	 * Relative to the working directory, the same one whose plugins folder start deletes.
	 */
	static final Path CONFIG = Path.of("plugins/SurvivalDoneRight/config.yml");
	/**
	 * Steps onto the centres of the blocks at x 1, 2 and 3 on layer 64, where a trail would print
	 * DIRT.
	 */
	static final String[] WALK = {"move alex 1.5 65 0.5", "move alex 2.5 65 0.5", "move alex 3.5 65 0.5"};
	StandInServer server;
	JavaPlugin plugin;

	//Starts the server with this config.yml (none if null) and answers what it printed
	String start(String version, String config) throws Exception {
		// Deleted first so nothing from an earlier test, such as a repaired config or
		// config_old.yml, changes this start.
		FileUtils.deleteDirectory(new File("plugins"));
		if(config != null) {
			Files.createDirectories(CONFIG.getParent());
			Files.writeString(CONFIG, config);
		}
		server = new StandInServer(version);
		plugin = server.load(getClass().getClassLoader());
		return server.enable(plugin);
	}

	//The default config.yml without the update check, with these texts replaced (in every section that has them)
	static String config(String... replacements) throws Exception {
		// Updates are switched off before the replacements, so a caller can switch them back on by
		// replacing check_for_updates: false, as the update test does.
		String config = Files.readString(Path.of("../classes/config.yml")).replace("check_for_updates: true", "check_for_updates: false");
		// Replacements come in pairs of old and new text, for example chance: 10 then chance: 100.
		for(int i = 0; i < replacements.length; i += 2) {
			// Checked before replacing, since replace on missing text would leave the config
			// silently unchanged.
			assertShows(config, replacements[i]);
			config = config.replace(replacements[i], replacements[i + 1]);
		}
		return config;
	}

	String run(String... lines) {
		String output = "";
		for(String line : lines) {
			output += server.run(line);
		}
		return output;
	}

	/**
	 * Counts lines, not matches: asPredicate finds the regex anywhere in a line, so a line with
	 * two hits counts once.
	 */
	static long count(String output, String regex) {
		return output.lines().filter(Pattern.compile(regex).asPredicate()).count();
	}

	static void assertShows(String output, String... texts) {
		for(String text : texts) {
			assertTrue(output.contains(text), output);
		}
	}

	@Test
	void startDetectsTheVersionWritesTheConfigAndStartsEveryPart() throws Exception {
		assertShows(start("1.8.8", null), "Detected Server version \"1.8\"");
		assertEquals(Files.readString(Path.of("../classes/config.yml")), Files.readString(CONFIG));
		assertTrue(Files.exists(Path.of("plugins/bStats/config.yml")));
		assertShows(run("survivaldoneright", "join alex", "fall alex 20"), "Build 1.0", "alex gets SLOW");
	}

	@Test
	void startRegistersOnlyTheEnabledFeatures() throws Exception {
		// Chance 100 would make a trail certain if trails were on, so no DIRT can only mean the
		// feature is off.
		start("1.9.4", config("trails: true", "trails: false", "chance: 10", "chance: 100"));
		run("join alex");
		assertFalse(run(WALK).contains("DIRT"));
	}

	@Test
	void startDisablesThePluginOnAnUnsupportedVersion() throws Exception {
		assertShows(start("1.12", config()), "does not support your server version");
		assertFalse(plugin.isEnabled());
	}

	@Test
	void configRepairKeepsAConfigWithoutOrWithAnOldVersionAsConfigOld() throws Exception {
		// A config without configVersion is kept as config_old.yml and replaced by the default,
		// which has configVersion 2.
		assertShows(start("1.10.2", "check_for_updates: false\n"), "may be corrupt or is outdated");
		assertEquals("check_for_updates: false\n", Files.readString(CONFIG.resolveSibling("config_old.yml")));
		assertShows(Files.readString(CONFIG), "configVersion: 2");
		assertShows(start("1.11", config("configVersion: 2", "configVersion: 1")), "seems to be from an older version");
		assertEquals(config("configVersion: 2", "configVersion: 1"), Files.readString(CONFIG.resolveSibling("config_old.yml")));
		assertShows(Files.readString(CONFIG), "configVersion: 2");
	}

	//A website on this machine stands in for the Spigot website
	@Test
	void updateCheckTellsWhetherTheWebsiteHasAnotherBuild() throws Exception {
		String[] newestBuild = {"2.0"};
		HttpServer website = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		website.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, newestBuild[0].length());
			exchange.getResponseBody().write(newestBuild[0].getBytes());
			exchange.close();
		});
		website.start();
		System.setProperty("survivaldoneright.updateUrl", "http://127.0.0.1:" + website.getAddress().getPort() + "/");
		// The plugin reports Build 1.0, so the website's 2.0 counts as new at start.
		assertShows(start("1.8.8", config("check_for_updates: false", "check_for_updates: true")), "has been detected on the Spigot website (Build: 2.0)");
		assertShows(run("survivaldoneright check"), "A new version is available: Build 2.0");
		newestBuild[0] = "1.0";
		assertShows(run("survivaldoneright check"), "You are running the newest version.");
		// With the website gone the check fails, and isUpdateAvailable reads a failure as no
		// update.
		website.stop(0);
		assertShows(run("survivaldoneright check"), "You are running the newest version.");
	}

	@Test
	void trailsFormOnGrassAndRegrowUnlessBroken() throws Exception {
		start("1.9.4", config("chance: 10", "chance: 100", "particleAmount: 10", "particleAmount: 4", "dropSeedsChance: 10", "dropSeedsChance: 100", "regrowTime: 300", "regrowTime: 1"));
		String walk = run("join alex");
		for(int i = 1; i <= 9; i++) { //three times over the blocks 0 to 2, as a roll of 0 misses
			// i % 3 gives 1, 2, 0, 1, 2, 0, so x goes 1.5, 2.5, 0.5 three times.
			walk += run("move alex " + (i % 3 + 0.5) + " 65 0.5");
		}
		assertEquals(3, count(walk, "64 0 -> DIRT"));
		// particleAmount 4 over three blocks gives 12 lines, each a coloured particle from
		// display(OrdinaryColor): amount 0, speed 1, offsets the channels over 255, such as
		// 130/255F = 0.50980395.
		assertEquals(12, count(walk, "particles COLOURED_DUST x0 at \\S+ 65\\.[12]\\d* \\S+ offset 0.50980395 0.3372549 0.16862746 speed 1.0"));
		assertShows(walk, "drop SEEDS");
		// Block 1 is broken before the regrow ticks pass, so only blocks 0 and 2 turn back to
		// grass.
		String regrow = run("break alex 1 64 0", "tick 20");
		assertShows(regrow, "block 0 64 0 -> GRASS", "block 2 64 0 -> GRASS");
		assertFalse(regrow.contains("block 1 64 0 -> GRASS"));
	}

	@Test
	void trailsDoNotFormWhileSneakingUnlessIgnored() throws Exception {
		start("1.9.4", config("chance: 10", "chance: 100"));
		run("join alex", "sneak alex on");
		assertFalse(run(WALK).contains("DIRT"));
		// ignoreSneak true lets the trail form, and particles false keeps every particle line out.
		start("1.9.4", config("chance: 10", "chance: 100", "ignoreSneak: false", "ignoreSneak: true", "particles: true", "particles: false"));
		run("join alex", "sneak alex on");
		String walk = run(WALK);
		assertShows(walk, "DIRT");
		assertFalse(walk.contains("particles"));
	}

	@Test
	void finiteTorchesBurnOut() throws Exception {
		start("1.8.8", config("delay: 600", "delay: 1", "dropSticksChance: 50", "dropSticksChance: 100"));
		run("join alex", "place alex TORCH 2 65 0", "place alex TORCH 3 65 0", "place alex TORCH 4 65 0", "place alex TORCH 5 65 0", "place alex DIRT 5 65 0"); //dirt replaced the last one and stays
		// With delay 1 nothing happens in the first 19 ticks; the torches go out on the 20th.
		assertEquals("", run("tick 19"));
		String burnOut = run("tick 1");
		// Three torches, not four: the one replaced by dirt at 5 65 0 never burns out.
		for(String each : new String[] {"65 0 -> AIR", "particles LARGE_SMOKE x5", "sound CHICKEN_EGG_POP"}) {
			assertEquals(3, count(burnOut, each));
		}
		assertShows(burnOut, "drop STICK");
	}

	@Test
	void finiteTorchesBrokenEarlyBurnOutAtOnceAndOnlyOnce() throws Exception {
		start("1.11", config("delay: 600", "delay: 1", "dropSticks: true", "dropSticks: false"));
		String broken = run("join alex", "place alex TORCH 2 65 0", "break alex 2 65 0");
		// On 1.11 the sound has its newer name, ENTITY_CHICKEN_EGG, where 1.8 uses
		// CHICKEN_EGG_POP.
		assertShows(broken, "block 2 65 0 -> AIR", "particles LARGE_SMOKE", "sound ENTITY_CHICKEN_EGG");
		assertFalse(broken.contains("drop"));
		// Empty after 40 ticks: the broken torch does not burn out a second time.
		assertEquals("", run("tick 40"));
	}

	@Test
	void finiteTorchesOfCreativePlayersStayUnlessGamemodeIsIgnored() throws Exception {
		start("1.8.8", config("delay: 600", "delay: 1"));
		assertFalse(run("join alex creative", "place alex TORCH 2 65 0", "tick 20").contains("AIR"));
		start("1.8.8", config("delay: 600", "delay: 1", "ignoreGamemode: false", "ignoreGamemode: true"));
		assertShows(run("join alex creative", "place alex TORCH 2 65 0", "tick 20"), "block 2 65 0 -> AIR");
	}

	@Test
	void brokenBonesFromAHighFallSlowOnceUntilHealedAndMilkDoesNotHeal() throws Exception {
		start("1.9.4", config("healingTime: 60", "healingTime: 1"));
		// A fall of 7 does nothing, so the limit lies between 7 and 8.
		assertEquals("alex joined the game\n", run("join alex", "fall alex 7"));
		assertShows(run("fall alex 8"), "alex gets SLOW 1 for 20 ticks", "[alex] You broke your bones!");
		assertEquals("", run("fall alex 20"));
		// Milk clears the effect, but on the next tick slowness returns with the 19 ticks left.
		assertShows(run("consume alex MILK_BUCKET", "tick"), "alex's effects are cleared\nalex gets SLOW 1 for 19 ticks");
		assertShows(run("tick 19", "fall alex 20"), "alex gets SLOW");
	}

	@Test
	void smartSkeletonsDrawTheirSwordNearAPlayerAndPutItBack() throws Exception {
		start("1.8.8", config());
		// The particles show one block above the skeleton at 5 65 0, and 1.8 uses the sound name
		// ZOMBIE_WOODBREAK.
		assertShows(run("spawn skeleton 5 65 0 BOW", "join alex", "tick 20"), "skeleton1 holds STONE_SWORD", "particles EXPLOSION_LARGE x3 at 5.0 66.0 0.0", "sound ZOMBIE_WOODBREAK");
		// At x 20 alex is 15 blocks off, too far, so the skeleton takes the bow again.
		assertShows(run("move alex 20 65 0", "tick 20"), "skeleton1 holds BOW");
		assertShows(run("move alex 0.5 65 0.5", "tick 20"), "skeleton1 holds STONE_SWORD");
		assertShows(run("stop"), "skeleton1 holds BOW");
	}

	@Test
	void smartSkeletonsCountCreativeAndSpectatorPlayersOnlyWithIgnoreGamemode() throws Exception {
		start("1.10.2", config());
		assertFalse(run("spawn skeleton 5 65 0 BOW", "join alex creative", "join bob spectator", "tick 20").contains("STONE_SWORD"));
		start("1.10.2", config("ignoreGamemode: false", "ignoreGamemode: true"));
		assertShows(run("spawn skeleton 5 65 0 BOW", "join alex creative", "tick 20"), "skeleton1 holds STONE_SWORD", "sound ENTITY_ZOMBIE_BREAK_DOOR_WOOD");
	}

	@Test
	void commandShowsTheHelpPageOrTheSyntaxToWhoMayUseIt() throws Exception {
		start("1.8.8", config());
		// An unknown argument and too many arguments each print the usage, hence two Usage lines.
		assertShows(run("survivaldoneright nonsense", "survivaldoneright check now"), "Usage: /survivaldoneright [reload|check]\nUsage");
		assertShows(run("join alex", "alex: /survivaldoneright"), "[alex] You do not have permission to use this command.");
		assertShows(run("op alex", "alex: /survivaldoneright"), "[alex] «-----------» SurvivalDoneRight • Build 1.0");
	}

	@Test
	void commandReloadReadsTheChangedConfig() throws Exception {
		start("1.9.4", config("chance: 10", "chance: 0"));
		run("join alex");
		assertFalse(run(WALK).contains("DIRT"));
		// The usage text is changed too, to show that reload also reads messages.
		Files.writeString(CONFIG, config("chance: 10", "chance: 100", "Usage: /survivaldoneright [reload|check]", "Try again"));
		assertShows(run("survivaldoneright reload"), "The config.yml has been reloaded.");
		assertShows(run(WALK), "DIRT");
		assertShows(run("survivaldoneright x"), "Try again");
		Files.delete(CONFIG);
		run("survivaldoneright reload");
		assertTrue(Files.exists(CONFIG));
	}
}
