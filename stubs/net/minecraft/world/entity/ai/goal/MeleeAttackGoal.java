// Stand-in for the host's MeleeAttackGoal (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.ai.goal;

public class MeleeAttackGoal {
}
