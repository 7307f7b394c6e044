// Stand-in for the host's ContextFloatProviders (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage.loot.providers.number.floats;

public class ContextFloatProviders {
}
