// Stand-in for the host's ContextMap (skeleton; members follow the mod's calls).
package net.minecraft.util.context;

public class ContextMap {
}
