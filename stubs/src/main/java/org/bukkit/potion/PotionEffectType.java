package org.bukkit.potion;

import java.util.Arrays;
import java.util.List;

/** Stand-in for a type of potion effect, known by the game's effect names. */
public final class PotionEffectType {
	private static final List<String> NAMES = Arrays.asList("SPEED", "SLOWNESS", "HASTE", "MINING_FATIGUE", "STRENGTH",
			"INSTANT_HEALTH", "INSTANT_DAMAGE", "JUMP_BOOST", "NAUSEA", "REGENERATION", "RESISTANCE", "FIRE_RESISTANCE",
			"WATER_BREATHING", "INVISIBILITY", "BLINDNESS", "NIGHT_VISION", "HUNGER", "WEAKNESS", "POISON", "WITHER",
			"HEALTH_BOOST", "ABSORPTION", "SATURATION", "GLOWING", "LEVITATION");
	private final String name;

	private PotionEffectType(String name){
		this.name = name;
	}

	/** The type of that name, or null for a name that is no effect. */
	public static PotionEffectType getByName(String name){
		return NAMES.contains(name) ? new PotionEffectType(name) : null;
	}

	@Override
	public String toString(){
		return name;
	}
}
