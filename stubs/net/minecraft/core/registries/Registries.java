// Stand-in for the host's Registries (skeleton; members follow the mod's calls).
package net.minecraft.core.registries;

public class Registries {
    public static class LOOT_TABLE {}
}
