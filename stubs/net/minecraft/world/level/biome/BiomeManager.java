// Stand-in for Minecraft's BiomeManager: only the seed scrambling the mod calls.
package net.minecraft.world.level.biome;

public class BiomeManager {
    /**
     * Minecraft hashes the seed with SHA-256 instead.
     */
    public static long obfuscateSeed(long seed) {
        long mixed = seed * 0x9E3779B97F4A7C15L;
        return mixed ^ mixed >>> 29;
    }
}
