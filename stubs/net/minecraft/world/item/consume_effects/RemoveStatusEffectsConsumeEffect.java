// Stand-in for the host's RemoveStatusEffectsConsumeEffect (skeleton; members follow the mod's calls).
package net.minecraft.world.item.consume_effects;

public class RemoveStatusEffectsConsumeEffect {
}
