// Stand-in for the host's WanderingTraderSpawner (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.npc.wanderingtrader;

public class WanderingTraderSpawner {
}
