// Stand-in for Minecraft's CatSpawner: a custom spawner for village cats (spawns nothing here).
package net.minecraft.world.entity.npc;

import net.minecraft.world.level.CustomSpawner;

public class CatSpawner implements CustomSpawner {
}
