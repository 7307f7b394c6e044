// Stand-in for the host's PigVariant (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.animal.pig;

public class PigVariant {
}
