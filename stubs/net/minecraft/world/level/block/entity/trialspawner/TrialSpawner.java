// Stand-in for the host's TrialSpawner (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block.entity.trialspawner;

public class TrialSpawner {
}
