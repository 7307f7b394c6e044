// Stand-in for the host's LootContextParams (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParams {
    public static class ORIGIN {}
    public static class THIS_ENTITY {}
}
