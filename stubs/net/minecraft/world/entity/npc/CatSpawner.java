// Stand-in for the host's CatSpawner (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.npc;

public class CatSpawner {
}
