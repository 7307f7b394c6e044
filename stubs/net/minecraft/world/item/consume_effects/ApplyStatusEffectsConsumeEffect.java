// Stand-in for the host's ApplyStatusEffectsConsumeEffect (skeleton; members follow the mod's calls).
package net.minecraft.world.item.consume_effects;

public class ApplyStatusEffectsConsumeEffect {
}
