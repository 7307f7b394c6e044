// Stand-in for the host's PiglinArmPose (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.monster.piglin;

public class PiglinArmPose {
}
