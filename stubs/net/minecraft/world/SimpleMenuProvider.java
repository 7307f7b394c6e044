// Stand-in for the host's SimpleMenuProvider (skeleton; members follow the mod's calls).
package net.minecraft.world;

public class SimpleMenuProvider {
}
