// Stand-in for the host's MobEffect (skeleton; members follow the mod's calls).
package net.minecraft.world.effect;

public class MobEffect {
}
