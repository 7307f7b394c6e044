// Stand-in for the host's ConsumeEffect (skeleton; members follow the mod's calls).
package net.minecraft.world.item.consume_effects;

public class ConsumeEffect {
}
