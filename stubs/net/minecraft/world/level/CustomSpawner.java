// Stand-in for the host's CustomSpawner (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class CustomSpawner {
}
