// Stand-in for the host's MobEffectInstance (skeleton; members follow the mod's calls).
package net.minecraft.world.effect;

public class MobEffectInstance {
}
