// Stand-in for the host's MobEffectCategory (skeleton; members follow the mod's calls).
package net.minecraft.world.effect;

public class MobEffectCategory {
}
