// Stand-in for the host's EntityCollisionContext (skeleton; members follow the mod's calls).
package net.minecraft.world.phys.shapes;

public class EntityCollisionContext {
}
