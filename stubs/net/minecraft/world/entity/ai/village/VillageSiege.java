// Stand-in for Minecraft's VillageSiege: a custom spawner for zombie sieges (spawns nothing here).
package net.minecraft.world.entity.ai.village;

import net.minecraft.world.level.CustomSpawner;

public class VillageSiege implements CustomSpawner {
}
