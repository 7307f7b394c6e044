// Stand-in for Minecraft's CustomSpawner: a periodic spawner a level runs (not run here).
package net.minecraft.world.level;

/**
 * Declares no tick method, unlike Minecraft's.
 */
public interface CustomSpawner {
}
