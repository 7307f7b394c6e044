// Stand-in for the host's IntegerProperty (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty {
}
