// Stand-in for the host's Abilities (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.player;

public class Abilities {
}
