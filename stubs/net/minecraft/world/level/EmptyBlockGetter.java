// Stand-in for the host's EmptyBlockGetter (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class EmptyBlockGetter {
    public static class INSTANCE {}
}
