// Stand-in for the host's DifficultyInstance (skeleton; members follow the mod's calls).
package net.minecraft.world;

public class DifficultyInstance {
}
