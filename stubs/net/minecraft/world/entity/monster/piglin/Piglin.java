// Stand-in for the host's Piglin (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.monster.piglin;

public class Piglin {
}
