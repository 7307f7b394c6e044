// Stand-in for the host's Goal (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.ai.goal;

public class Goal {
}
