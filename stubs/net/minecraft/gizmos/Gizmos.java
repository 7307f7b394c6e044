// Stand-in for the host's Gizmos (skeleton; members follow the mod's calls).
package net.minecraft.gizmos;

public class Gizmos {
}
