// Stand-in for the host's GameRules (skeleton; members follow the mod's calls).
package net.minecraft.world.level.gamerules;

public class GameRules {
}
