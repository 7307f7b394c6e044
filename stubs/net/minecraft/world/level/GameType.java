// Stand-in for the host's GameType (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class GameType {
}
