package de.briberia.survivaldoneright.util;

import de.briberia.survivaldoneright.main.SurvivalDoneRight;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.net.URL;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;

public class Utils {
	
	public int calculateRandomInt(int min, int max) { //Returns a random whole number from min to max, both included
		return ThreadLocalRandom.current().nextInt(min, max + 1);
	}
	
	public Location generateRandomPoint(Location center) { //Returns a new random point a little around the center
		ThreadLocalRandom random = ThreadLocalRandom.current();
		return center.clone().add(random.nextDouble(-0.5, 0.5), random.nextDouble(0, 0.2), random.nextDouble(-0.5, 0.5));
	}
	
	public boolean isUpdateAvailable() { //Saves the newest build on the Spigot website (or at the system property survivaldoneright.updateUrl) into newVersion, true if it is not this one
		String url = System.getProperty("survivaldoneright.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=" + SurvivalDoneRight.spigotResourceId);
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
				SurvivalDoneRight.newVersion = reader.readLine().trim();
			}
			return !SurvivalDoneRight.newVersion.equals(SurvivalDoneRight.pl.getDescription().getVersion());
		} catch (Exception e) { //The website can't be reached or gave no answer
			return false;
		}
	}
}
