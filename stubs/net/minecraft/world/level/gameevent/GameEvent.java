// Stand-in for the host's GameEvent (skeleton; members follow the mod's calls).
package net.minecraft.world.level.gameevent;

public class GameEvent {
}
