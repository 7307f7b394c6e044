// Stand-in for the host's ValueOutput (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage;

public class ValueOutput {
}
