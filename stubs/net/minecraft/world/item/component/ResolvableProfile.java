// Stand-in for the host's ResolvableProfile (skeleton; members follow the mod's calls).
package net.minecraft.world.item.component;

public class ResolvableProfile {
}
