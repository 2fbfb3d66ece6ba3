package me.elnorel.logout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks up the UUID of a player name at the player-profile web service. The service's base is the
 * system property logout.profiles, by default the public one.
 */
public class UUIDManager {
	private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})\"");
	
	/**
	 * Returns the UUID in its dashed form, or null when no account has that name. Throws
	 * IOException when the service can't be reached or gives any other answer.
	 */
	public static String findUUIDByName(String name) throws IOException {
		String base = System.getProperty("logout.profiles", "https://api.mojang.com/users/profiles/minecraft/");
		HttpURLConnection con = (HttpURLConnection) new URL(base + name).openConnection();
		int code = con.getResponseCode();
		if(code == HttpURLConnection.HTTP_NO_CONTENT || code == HttpURLConnection.HTTP_NOT_FOUND){
			return null;
		}
		if(code != HttpURLConnection.HTTP_OK){
			throw new IOException("The profile service answered " + code + " for " + name);
		}
		try(InputStream in = con.getInputStream()){
			Matcher id = ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			if(!id.find()){
				throw new IOException("The profile service gave no id for " + name);
			}
			return id.group(1) + "-" + id.group(2) + "-" + id.group(3) + "-" + id.group(4) + "-" + id.group(5);
		}
	}
}
