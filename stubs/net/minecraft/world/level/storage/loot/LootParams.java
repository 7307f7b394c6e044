// Stand-in for the host's LootParams (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage.loot;

public class LootParams {
    public static class Builder {}
}
