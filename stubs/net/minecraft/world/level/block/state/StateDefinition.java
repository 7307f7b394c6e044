// Stand-in for the host's StateDefinition (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block.state;

public class StateDefinition {
}
