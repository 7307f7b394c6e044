// Stand-in for the host's FeatureFlags (skeleton; members follow the mod's calls).
package net.minecraft.world.flag;

public class FeatureFlags {
}
