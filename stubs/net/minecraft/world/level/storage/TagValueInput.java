// Stand-in for the host's TagValueInput (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage;

public class TagValueInput {
}
