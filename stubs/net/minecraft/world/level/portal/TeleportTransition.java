// Stand-in for the host's TeleportTransition (skeleton; members follow the mod's calls).
package net.minecraft.world.level.portal;

public class TeleportTransition {
}
