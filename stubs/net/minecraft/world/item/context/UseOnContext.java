// Stand-in for the host's UseOnContext (skeleton; members follow the mod's calls).
package net.minecraft.world.item.context;

public class UseOnContext {
}
