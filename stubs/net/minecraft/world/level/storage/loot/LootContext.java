// Stand-in for the host's LootContext (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage.loot;

public class LootContext {
}
