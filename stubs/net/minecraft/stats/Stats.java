// Stand-in for the host's Stats (skeleton; members follow the mod's calls).
package net.minecraft.stats;

public class Stats {
}
