// Stand-in for Minecraft's PatrolSpawner: a custom spawner (not run here).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.CustomSpawner;

public class PatrolSpawner implements CustomSpawner {
}
