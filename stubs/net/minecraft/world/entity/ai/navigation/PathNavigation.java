// Stand-in for the host's PathNavigation (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
}
