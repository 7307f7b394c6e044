// Stand-in for the host's VillagerProfession (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.npc.villager;

public class VillagerProfession {
}
