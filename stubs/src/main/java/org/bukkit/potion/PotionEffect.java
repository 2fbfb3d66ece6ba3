package org.bukkit.potion;

/** Stand-in for a potion effect: its type, its duration in ticks and its amplifier. */
public class PotionEffect {
	private final PotionEffectType type;
	private final int duration, amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier){
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	@Override
	public String toString(){
		return type + " " + duration + " " + amplifier;
	}
}
