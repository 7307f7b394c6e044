// Stand-in for the host's LootContextParamSets (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
    public static class CHEST {}
}
