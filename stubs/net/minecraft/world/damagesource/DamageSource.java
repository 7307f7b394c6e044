// Stand-in for the host's DamageSource (skeleton; members follow the mod's calls).
package net.minecraft.world.damagesource;

public class DamageSource {
}
