// Stand-in for Minecraft's TrialSpawner: the trial spawner logic (a mixin target only; not simulated).
package net.minecraft.world.level.block.entity.trialspawner;

public class TrialSpawner {
}
