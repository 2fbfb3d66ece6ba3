/*
 * Runs the plug-in end to end inside the stub Server. Each test gets a new temp data folder and a
 * server that loads the plug-in named by plugin.yml on the test class loader. It also gets an
 * operator Admin who has joined lobby at 1.5 64 -2.5 with yaw 90 and pitch 10. Console lines go
 * through run, which returns what the stubs printed to System.out. Expected replies are built by
 * msg from the live config, so changed message texts don't break the tests. saved re-reads
 * config.yml from disk, so assertions on it check what was written, not only the in-memory config.
 */
package me.elnorel.logout;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import profiles.ProfileService;

/** Drives the plug-in through the server stand-in as an admin and players would. */
class LogoutTest {
	/**
	 * The real standard output, captured when the class loads, before any test swaps System.out,
	 * so restore can put it back after each test.
	 */
	private static final PrintStream stdout = System.out;
	/**
	 * Collects everything printed during a test: log lines, messages as "[name] text" and player
	 * actions as "name: what".
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * JUnit gives each test a new empty folder, so config.yml never carries over from one test to
	 * the next.
	 */
	@TempDir
	File dir;
	Server server;
	Main pl;

	@BeforeAll
	static void profiles() throws IOException {
		// Started once for the class; UUIDManager reads this property on every lookup, so
		// lookupOfUUIDs can point it elsewhere and then back.
		System.setProperty("logout.profiles", ProfileService.start());
	}

	@BeforeEach
	void start() throws Exception {
		// Redirected before the server loads, so the enable message lands in out, where
		// startWritesDefaultsAndStopsWithMessage reads it without a reset.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new Server(dir);
		server.load(getClass().getClassLoader());
		// Each test's server loads exactly one plug-in, so index 0 is it; the cast needs
		// plugin.yml's main to name Main.
		pl = (Main) server.plugins.get(0);
		// Admin is made operator before joining; the stub Player grants operators every
		// permission, and the join with yaw and pitch gives the position setspawn saves.
		server.run("op Admin");
		server.run("join Admin lobby 1.5 64 -2.5 90 10");
	}

	@AfterEach
	void restore(){
		System.setOut(stdout);
	}

	/** What the server prints for that console line. */
	String run(String line){
		// Clearing first keeps only this line's output; trim drops the line break println adds
		// after the last line.
		out.reset();
		server.run(line);
		return out.toString(StandardCharsets.UTF_8).trim();
	}

	/** The message of that key as a player gets it, with the prefix and one placeholder filled. */
	String msg(String key, String placeholder, String value){
		// The text comes from the live config, so a key changed by a test is seen; with an empty
		// placeholder and value, replace leaves the text unchanged, and a second placeholder such
		// as <team> needs a further replace on the result.
		return pl.prefix + ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString(key).replace(placeholder, value));
	}

	FileConfiguration saved() throws IOException {
		// No defaults are given, so contains and getString see only what is in the file on disk.
		return new FileConfiguration(new File(dir, "plugins/Logout/config.yml"), null);
	}

	String uuid(String name){
		// The name-based UUID that ProfileService also returns for a well-formed name, so config
		// keys and lookups can be predicted.
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	@Test
	void startWritesDefaultsAndStopsWithMessage() throws IOException {
		assertTrue(out.toString(StandardCharsets.UTF_8).startsWith("[Logout] Plugin version 1.0 loaded!"));
		// The saved map must equal the jar's config.yml exactly, so every default was written
		// during enable.
		assertEquals(FileConfiguration.read(getClass().getResourceAsStream("/config.yml")), saved().map);
		assertNotNull(pl.getCommand("logout").executor);
		out.reset();
		server.stop();
		assertEquals("[Logout] Plugin disabled!", out.toString(StandardCharsets.UTF_8).trim());
	}

	@Test
	void helpSendsEachLineTranslated(){
		String[] lines = run("as Admin logout help").split("\n");
		assertEquals(pl.getConfig().getStringList("messages.help").size(), lines.length);
		// Help lines carry no prefix, and &6 and &7 have become § codes.
		assertEquals("[Admin] §6Logout §7version 1.0", lines[0]);
	}

	@Test
	void guardsOfTheCommand(){
		// The console gets the raw noPlayer text, with no prefix and no colour translation.
		assertEquals("[CONSOLE] " + pl.getConfig().getString("messages.error.noPlayer"), run("logout help"));
		assertEquals("[Bob] " + msg("messages.error.nopermission", "", ""), run("as Bob logout help"));
		// set changes only memory, but it is the same config object the plug-in reads through
		// getConfig.
		pl.getConfig().set("enable_noperm_msg", false);
		// The stub's dispatch would print only "Unknown command", so this longer text must come
		// from the plug-in itself.
		assertEquals("[Bob] Unknown command. Type \"/help\" for help.", run("as Bob logout help"));
		assertEquals("[Admin] " + msg("messages.error.lessargs", "", ""), run("as Admin logout"));
		// No arguments gives lessargs; four gives muchargs.
		assertEquals("[Admin] " + msg("messages.error.muchargs", "", ""), run("as Admin logout a b c d"));
		assertEquals("[Admin] " + msg("messages.error.commanddoesntexist", "<command>", "fly"), run("as Admin logout fly x"));
	}

	@Test
	void createAndDeleteTeams() throws IOException {
		// With no team yet, delTeam reports noteams rather than teamdoesntexist.
		assertEquals("[Admin] " + msg("messages.error.noteams", "", ""), run("as Admin logout delTeam red"));
		assertEquals("[Admin] " + msg("messages.success.createTeam", "<team>", "red"), run("as Admin logout createTeam red"));
		assertTrue(saved().contains("teams.red"));
		assertEquals("[Admin] " + msg("messages.error.teamalreadyexists", "<team>", "red"), run("as Admin logout createTeam red"));
		// All is refused because teams.all holds the shared spawn when enable_onespawn is on.
		assertEquals("[Admin] " + msg("messages.error.teamnotall", "", ""), run("as Admin logout createTeam All"));
		assertEquals("[Admin] " + msg("messages.error.teamdoesntexist", "<team>", "blue"), run("as Admin logout delTeam blue"));
		// Giving red a spawn first shows that delTeam removes the team together with its spawn.
		run("as Admin logout setspawn red");
		assertEquals("[Admin] " + msg("messages.success.delTeam", "<team>", "red"), run("as Admin logout delTeam red"));
		assertFalse(saved().contains("teams.red"));
		pl.getConfig().set("enable_onespawn", true);
		// With enable_onespawn on, team commands are refused before the name is checked, even for
		// red, which no longer exists.
		assertEquals("[Admin] " + msg("messages.onespawn_is_active", "", ""), run("as Admin logout createTeam blue"));
		assertEquals("[Admin] " + msg("messages.onespawn_is_active", "", ""), run("as Admin logout delTeam red"));
	}

	@Test
	void setAndDeleteSpawns() throws IOException {
		run("as Admin logout createTeam red");
		assertEquals("[Admin] " + msg("messages.success.setSpawn", "<team>", "red"), run("as Admin logout setspawn red"));
		// Each value is saved as its own field; the join in start gives these numbers, which come
		// back with a decimal point.
		assertEquals("lobby 1.5 64.0 -2.5 90.0 10.0", String.join(" ", saved().getString("teams.red.spawn.World"),
				saved().getString("teams.red.spawn.PosX"), saved().getString("teams.red.spawn.PosY"), saved().getString("teams.red.spawn.PosZ"),
				saved().getString("teams.red.spawn.PosYaw"), saved().getString("teams.red.spawn.PosPitch")));
		assertEquals("[Admin] " + msg("messages.error.teamdoesntexist", "<team>", "blue"), run("as Admin logout setspawn blue"));
		assertEquals("[Admin] " + msg("messages.success.delSpawn", "<team>", "red"), run("as Admin logout delspawn red"));
		assertFalse(saved().contains("teams.red.spawn"));
		// delspawn removes only the spawn section and keeps the team.
		assertTrue(saved().contains("teams.red"));
		assertEquals("[Admin] " + msg("messages.error.teamdoesntexist", "<team>", "blue"), run("as Admin logout delspawn blue"));
		// setspawn all and delspawn all are refused until enable_onespawn is on.
		assertEquals("[Admin] " + msg("messages.error.onespawn_is_not_active", "", ""), run("as Admin logout setspawn all"));
		assertEquals("[Admin] " + msg("messages.error.onespawn_is_not_active", "", ""), run("as Admin logout delspawn all"));
		pl.getConfig().set("enable_onespawn", true);
		run("as Admin logout setspawn all");
		assertEquals("lobby", saved().getString("teams.all.spawn.World"));
		run("as Admin logout delspawn all");
		assertFalse(saved().contains("teams.all.spawn"));
	}

	@Test
	void addAndDeletePlayers() throws IOException {
		assertEquals("[Admin] " + msg("messages.error.noteams", "", ""), run("as Admin logout addPlayer red Alice"));
		run("as Admin logout createTeam red");
		run("as Admin logout createTeam blue");
		assertEquals("[Admin] " + msg("messages.success.addPlayer", "<player>", "Alice").replace("<team>", "red"), run("as Admin logout addPlayer red Alice"));
		// Entries are keyed by the looked-up UUID and store both the name and that UUID.
		assertEquals("Alice", saved().getString("teams.red.players." + uuid("Alice") + ".name"));
		assertEquals(uuid("Alice"), saved().getString("teams.red.players." + uuid("Alice") + ".UUID"));
		assertEquals("[Admin] " + msg("messages.error.inthisTeam", "<player>", "Alice"), run("as Admin logout addPlayer red Alice"));
		// Alice is already in red, so adding her to blue fails and blue gets no players section.
		assertEquals("[Admin] " + msg("messages.error.alreadyinteam", "<player>", "Alice"), run("as Admin logout addPlayer blue Alice"));
		assertFalse(saved().contains("teams.blue.players"));
		assertEquals("[Admin] " + msg("messages.error.teamdoesntexist", "<team>", "green"), run("as Admin logout addPlayer green Alice"));
		assertEquals("[Admin] " + msg("messages.error.notinTeam", "<player>", "Bob"), run("as Admin logout delPlayer red Bob"));
		// Bob was never added, and Alice is in red but not blue; both cases give notinTeam.
		assertEquals("[Admin] " + msg("messages.error.notinTeam", "<player>", "Alice"), run("as Admin logout delPlayer blue Alice"));
		assertEquals("[Admin] " + msg("messages.success.delPlayer", "<player>", "Alice").replace("<team>", "red"), run("as Admin logout delPlayer red Alice"));
		assertFalse(saved().contains("teams.red.players." + uuid("Alice")));
		pl.getConfig().set("enable_onespawn", true);
		assertEquals("[Admin] " + msg("messages.onespawn_is_active", "", ""), run("as Admin logout addPlayer red Alice"));
		assertEquals("[Admin] " + msg("messages.onespawn_is_active", "", ""), run("as Admin logout delPlayer red Alice"));
	}

	@Test
	void lookupOfUUIDs() throws IOException {
		assertEquals(uuid("Alice"), UUIDManager.findUUIDByName("Alice"));
		assertNull(UUIDManager.findUUIDByName("no"));
		String service = System.getProperty("logout.profiles");
		// Nothing is expected to answer on loopback port 9, so getResponseCode throws instead of
		// returning a code.
		System.setProperty("logout.profiles", "http://127.0.0.1:9/");
		try {
			assertThrows(IOException.class, () -> UUIDManager.findUUIDByName("Alice"));
			run("as Admin logout createTeam red");
			// Only the start is compared, so anything printed after the uuidfail message is
			// ignored.
			assertTrue(run("as Admin logout addPlayer red Alice").startsWith("[Admin] " + msg("messages.error.uuidfail", "<player>", "Alice")));
		} finally {
			// Restoring the working service lets later tests in this JVM still resolve names.
			System.setProperty("logout.profiles", service);
		}
	}

	@Test
	void joinTeleportsToTheTeamSpawnAndAppliesEffects() throws IOException {
		// Only clearing is switched on here; the blindness effect expected below is not set by the
		// test, so it comes from the config.
		pl.getConfig().set("effects.clear.enabled", true);
		run("as Admin logout createTeam empty");
		run("as Admin logout createTeam red");
		run("as Admin logout createTeam blue");
		run("as Admin logout addPlayer red Alice");
		run("as Admin logout addPlayer blue Bob");
		// Admin moves to spawn 10 70 20 with yaw 45 and pitch 5 before setspawn, so blue's spawn
		// gets these values.
		run("join Admin spawn 10 70 20 45 5");
		run("as Admin logout setspawn blue");
		// Bob joins world and is sent to blue's spawn first, then the potion and clear messages
		// and actions follow. <world> is world, where he joined, not spawn.
		assertEquals("Bob: teleport spawn 10.0 70.0 20.0 45.0 5.0\n"
				+ "[Bob] " + msg("messages.effects.potion", "<world>", "world") + "\nBob: potion BLINDNESS 200 1\n"
				+ "[Bob] " + msg("messages.effects.clear", "<world>", "world") + "\nBob: inventory cleared", run("join Bob world 0 0 0"));
		// A join in lobby is expected to print nothing: no teleport and no effects.
		assertEquals("", run("join Bob lobby 0 0 0"));
		// The stored name is changed only in memory; the next join must write the current name
		// back to the file.
		pl.getConfig().set("teams.blue.players." + uuid("Bob") + ".name", "OldBob");
		run("join Bob world 0 0 0");
		assertEquals("Bob", saved().getString("teams.blue.players." + uuid("Bob") + ".name"));
	}

	@Test
	void joinWithOneSpawnTeleportsToTheSharedSpawn(){
		pl.getConfig().set("enable_onespawn", true);
		run("as Admin logout setspawn all");
		// Carol is in no team, yet with enable_onespawn on she is sent to the shared spawn saved
		// from Admin's position in start.
		assertTrue(run("join Carol world 0 0 0").startsWith("Carol: teleport lobby 1.5 64.0 -2.5 90.0 10.0\n"));
	}
}
