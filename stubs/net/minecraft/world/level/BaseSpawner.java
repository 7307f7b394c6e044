// Stand-in for the host's BaseSpawner (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class BaseSpawner {
}
