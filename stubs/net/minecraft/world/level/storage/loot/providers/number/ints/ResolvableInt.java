// Stand-in for the host's ResolvableInt (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage.loot.providers.number.ints;

public class ResolvableInt {
}
