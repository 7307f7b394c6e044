// Stand-in for Minecraft's DifficultyInstance: the local difficulty handed to mob spawning.
package net.minecraft.world;

public class DifficultyInstance {
}
